// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses one word as an integer between min and max inclusive; the error texts differ from
 * Brigadier's, which reads "must not be less than".
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;
    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }
    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> c, String name) { return c.getArgument(name, Integer.class); }
    public Integer parse(String w) throws CommandSyntaxException {
        int v; try { v = Integer.parseInt(w); } catch (NumberFormatException e) { throw new CommandSyntaxException("Expected an integer, found '" + w + "'"); }
        if (v < min) throw new CommandSyntaxException("Integer must be at least " + min + ", found " + v);
        if (v > max) throw new CommandSyntaxException("Integer must be at most " + max + ", found " + v); return v;
    }
}
