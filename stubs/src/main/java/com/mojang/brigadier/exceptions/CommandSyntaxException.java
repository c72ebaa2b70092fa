// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception { public CommandSyntaxException(String message) { super(message); } }
