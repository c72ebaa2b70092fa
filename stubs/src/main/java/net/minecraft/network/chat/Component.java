// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    String getString();
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
