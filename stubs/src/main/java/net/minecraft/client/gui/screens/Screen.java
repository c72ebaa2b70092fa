// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen implements GuiEventListener {
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    /**
     * The title is ignored here, unlike Minecraft's Screen, which keeps it.
     */
    protected Screen(Component title) {}
    public final void m_6575_(Minecraft mc, int width, int height) { f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height; m_7856_(); }
    protected void m_7856_() {}
    public void m_86600_() {}
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {}
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    @Override public boolean m_7933_(int key, int scan, int modifiers) { if (key != 256) return false; m_7379_(); return true; }
}
