// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.*;
import java.util.function.Predicate;

/** Each builder is itself a node of the command tree: a literal (type null) or an argument. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name; public final ArgumentType<?> type;
    public final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    public Predicate<S> requirement = s -> true; public Command<S> command;
    protected ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }
    /** A child with the name of an existing one merges into it (its command and children). */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> old = children.putIfAbsent(child.name, child);
        if (old != null && old != child) { if (child.command != null) old.command = child.command; child.children.values().forEach(old::then); } return self();
    }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }
    public T executes(Command<S> command) { this.command = command; return self(); }
    @SuppressWarnings("unchecked") private T self() { return (T) this; }
}
