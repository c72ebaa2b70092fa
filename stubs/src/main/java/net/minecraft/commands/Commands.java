// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String literal) { return new LiteralArgumentBuilder<>(literal); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }
    /** Runs one command line (leading '/' optional); any failure goes to the source as a message. Returns the command's result, 0 on failure. */
    public int performCommand(CommandSourceStack source, String line) {
        try { return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source); }
        catch (CommandSyntaxException e) { source.m_81352_(Component.m_237113_(e.getMessage())); }
        catch (RuntimeException e) { e.printStackTrace(); source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e)); }
        return 0;
    }
}
