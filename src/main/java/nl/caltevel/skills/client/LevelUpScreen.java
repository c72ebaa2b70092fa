/*
 * Modal level-up dialog that returns to the screen it replaced. Each render recomputes the panel
 * box and stores it in x, y, w and h, and the click handler tests against those stored values.
 * Before the first render they are all zero. When a level-up dialog opens over another one, it
 * takes over that dialog's previous screen, so closing it goes straight back past the whole stack.
 */
package nl.caltevel.skills.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Dialog shown when the character reaches a new level. */
public final class LevelUpScreen extends Screen {
    private final Screen previous;
    private final int level;
    private final int points;
    private int x;
    private int y;
    private int w;
    private int h;

    public LevelUpScreen(Screen previous, int level, int points) {
        super(Component.m_237113_("Level up"));
        // Unwraps one level; because every dialog already holds a non-dialog previous this way,
        // stacking any number of dialogs still returns to the original screen.
        this.previous = previous instanceof LevelUpScreen l ? l.previous : previous;
        this.level = level;
        this.points = points;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xA0060D16);
        // The panel is at most 280 by 230 and keeps 10 px side and 6 px top/bottom margins on
        // small windows.
        w = Math.min(280, f_96543_ - 20);
        h = Math.min(230, f_96544_ - 12);
        x = (f_96543_ - w) / 2;
        y = (f_96544_ - h) / 2;
        SkillsScreen.panel(g, x, y, w, h, 0xFFFFB842);
        g.m_280024_(x + 2, y + 2, x + w - 2, y + h - 2, 0x554D320B, 0x102030);
        g.m_280137_(f_96547_, "LEVEL UP!", f_96543_ / 2, y + 18, 0xFFFFB842);
        // The pose is translated to the centre and scaled 3x so the number draws large at the
        // origin, then popped so later text is unscaled.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_96543_ / 2, y + 49, 0);
        g.m_280168_().m_85841_(3, 3, 1);
        g.m_280137_(f_96547_, level + "", 0, 0, 0xFFE3F1FF);
        g.m_280168_().m_85849_();
        g.m_280137_(
                f_96547_,
                "You have reached character level " + level,
                f_96543_ / 2,
                y + 94,
                0xFFE3F1FF);
        // With no points, it shows the next reward level, where i is max(1, pointInterval): next =
        // 1 + ((level - 1) / i + 1) * i. For example, level 7 with i = 5 gives 1 + (1 + 1) * 5 =
        // 11, and with i = 1 gives 8.
        g.m_280137_(
                f_96547_,
                points > 0
                        ? "+" + points + " Skill Point" + (points == 1 ? "" : "s")
                        : "Next SP reward: level "
                                + (1
                                        + ((level - 1)
                                                        / Math.max(
                                                                1, SkillsClient.pointInterval)
                                                        + 1)
                                                * Math.max(1, SkillsClient.pointInterval)),
                f_96543_ / 2,
                y + 117,
                0xFF35C6FF);
        g.m_280137_(
                f_96547_,
                "Spend your points in any class",
                f_96543_ / 2,
                y + 138,
                0xFF9DB3C5);
        SkillsScreen.panel(g, x + 15, y + h - 37, w - 30, 25, 0xFFFFB842);
        g.m_280137_(f_96547_, "CONTINUE", f_96543_ / 2, y + h - 28, 0xFFE3F1FF);
    }

    @Override
    public boolean m_6375_(double mx, double my, int b) {
        // The hit box matches the CONTINUE panel drawn at y + h - 37 with height 25, and only
        // button 0 triggers it.
        if (b == 0
                && mx >= x + 15
                && mx < x + w - 15
                && my >= y + h - 37
                && my < y + h - 12) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        // Hands previous back as the current screen; when previous is null this leaves no screen
        // open.
        f_96541_.m_91152_(previous);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
