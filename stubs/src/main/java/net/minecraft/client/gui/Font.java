// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** A fixed Java2D font, measured in gui units; glyphs sit on a baseline 7 below the text top. */
public class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);
    public int m_92895_(String s) { return (int) Math.ceil(awt.getStringBounds(s, frc).getWidth()); }
    public String m_92834_(String s, int width) {
        int n = 0;
        while (n < s.length() && m_92895_(s.substring(0, n + 1)) <= width) n++;
        return s.substring(0, n);
    }
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = null;
            for (String word : para.split(" ", -1)) {
                String c = line == null ? word : line + " " + word;
                if (line != null && m_92895_(c) > width) { out.add(new FormattedCharSequence(line)); c = word; }
                while (c.length() > 1 && m_92895_(c) > width) {
                    String head = m_92834_(c, width);
                    if (head.isEmpty()) head = c.substring(0, 1);
                    out.add(new FormattedCharSequence(head));
                    c = c.substring(head.length());
                }
                line = c;
            }
            out.add(new FormattedCharSequence(line));
        }
        return out;
    }
}
