// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;
    public MutableComponent(String text) { this.text = text == null ? "" : text; }
    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
