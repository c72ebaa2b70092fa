// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void m_92295_(File gameDir, String name, RenderTarget target, Consumer<Component> done) {
        File f = new File(new File(gameDir, "screenshots"), name);
        try {
            f.getParentFile().mkdirs();
            ImageIO.write(target.image, "png", f);
            // The PNG is written on the calling thread, unlike Minecraft, which saves screenshots
            // on a background thread.
            done.accept(Component.m_237113_("Saved screenshot as " + name));
        } catch (IOException e) { done.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage())); }
    }
}
