// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface public interface Command<S> { int run(CommandContext<S> context) throws CommandSyntaxException; }
