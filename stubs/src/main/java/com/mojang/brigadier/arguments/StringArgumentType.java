// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> c, String name) { return c.getArgument(name, String.class); }
    public String parse(String w) throws CommandSyntaxException {
        if (!w.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Expected a word (letters, digits, _ . + -), found '" + w + "'"); return w;
    }
}
