// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");
    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }
    /** Walks the space-separated words: a literal child of that name first, else the first argument child that parses the word; nodes whose requirement fails are invisible. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Splits on single spaces, so quoted or multi-word arguments are not supported, unlike
        // Brigadier's reader.
        ArgumentBuilder<S, ?> node = root; Map<String, Object> args = new HashMap<>(); String[] words = input.split(" ", -1);
        for (int i = 0; i < words.length; i++) {
            String w = words[i]; ArgumentBuilder<S, ?> next = node.children.get(w); CommandSyntaxException error = null;
            if (next == null || next.type != null || !next.requirement.test(source)) { next = null;
                for (ArgumentBuilder<S, ?> c : node.children.values()) if (c.type != null && c.requirement.test(source))
                    try { args.put(c.name, c.type.parse(w)); next = c; break; } catch (CommandSyntaxException e) { if (error == null) error = e; } }
            if (next == null) throw error != null ? new CommandSyntaxException(error.getMessage() + " at word " + (i + 1) + ": " + input)
                : new CommandSyntaxException((i == 0 ? "Unknown command '" : "Unknown or incorrect argument '") + w + "' at word " + (i + 1) + ": " + input);
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Incomplete command, more is expected after: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
