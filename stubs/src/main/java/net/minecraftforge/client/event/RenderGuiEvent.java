// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;
    /**
     * Holds only the graphics, without the window and partial tick that Forge's event carries.
     */
    RenderGuiEvent(GuiGraphics graphics) { this.graphics = graphics; }
    public GuiGraphics getGuiGraphics() { return graphics; }
    public static class Post extends RenderGuiEvent { public Post(GuiGraphics graphics) { super(graphics); } }
}
