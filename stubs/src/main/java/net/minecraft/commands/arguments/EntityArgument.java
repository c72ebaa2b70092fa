// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** One player, given by the name of an online player. */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }
    public String parse(String w) throws CommandSyntaxException {
        // Only plain names are accepted here, unlike Minecraft, which also takes selectors such as
        // @p and UUIDs.
        if (!w.matches("[0-9A-Za-z_]{1,16}")) throw new CommandSyntaxException("Invalid player name '" + w + "'"); return w;
    }
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81377_().m_6846_().m_11255_(c.getArgument(name, String.class));
        if (p == null) throw new CommandSyntaxException("No player was found"); return p;
    }
}
