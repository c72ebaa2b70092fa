// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    final int key;
    int clicks;
    public KeyMapping(String name, InputConstants.Type type, int key, String category) { this.key = key; }
    public boolean m_90859_() { if (clicks == 0) return false; clicks--; return true; }
    public Component m_90863_() {
        // Names come from a fixed table here, not from Minecraft's translated key names.
        return Component.m_237113_(key >= 290 && key <= 314 ? "F" + (key - 289) : switch (key) {
            case 32 -> "Space"; case 256 -> "Escape"; case 257 -> "Enter"; case 258 -> "Tab"; case 259 -> "Backspace";
            default -> key > 32 && key < 97 ? String.valueOf((char) key) : "Key " + key; });
    }
}
