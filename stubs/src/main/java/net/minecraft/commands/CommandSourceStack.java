// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player, or the console when player is null. */
public class CommandSourceStack {
    private final MinecraftServer server; private final ServerPlayer player; private final int permission;
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) { this.server = server; this.player = player; this.permission = permission; }
    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }
    public ServerPlayer m_81375_() throws CommandSyntaxException { if (player == null) throw new CommandSyntaxException("A player is required to run this command here"); return player; }
    public void m_81352_(Component message) { tell(message); }
    /** Feedback to the source; when logged, other operators see it as "[Name: text]". */
    public void m_288197_(Supplier<Component> message, boolean log) {
        Component m = message.get(); tell(m); if (!log) return;
        String line = "[" + (player == null ? "Server" : player.m_36316_().getName()) + ": " + m.getString() + "]";
        // No game rule is checked here, so logged feedback always reaches other operators, unlike
        // Minecraft.
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p != player && p.permissionLevel >= 2) p.m_213846_(Component.m_237113_(line));
        if (player != null) System.out.println(line);
    }
    private void tell(Component m) { if (player != null) player.m_213846_(m); else System.out.println(m.getString()); }
}
