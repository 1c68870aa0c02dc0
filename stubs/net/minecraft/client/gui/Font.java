// Stand-in for Minecraft's Font (host stand-in, not the game's code).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character 6 px wide, lines 9 px high. */
public class Font {
    private static final int CHAR_W = 6;
    public final int f_92710_ = 9;

    public int m_92895_(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_W; }

    public int m_92852_(Component c) { return m_92895_(c.getString()); }

    public int m_92724_(FormattedCharSequence s) { return m_92895_(s.hostText()); }

    /** The longest start of the string no wider than maxWidth. */
    public String m_92834_(String s, int maxWidth) {
        int n = Math.max(0, maxWidth / CHAR_W);
        return s.codePointCount(0, s.length()) <= n ? s : s.substring(0, s.offsetByCodePoints(0, n));
    }

    /** Word-wraps the text into lines no wider than maxWidth (a longer word is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_W);
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.codePointCount(0, joined.length()) <= max) { line = joined; continue; }
                if (!line.isEmpty()) out.add(FormattedCharSequence.hostOf(line));
                while (word.codePointCount(0, word.length()) > max) {
                    int cut = word.offsetByCodePoints(0, max);
                    out.add(FormattedCharSequence.hostOf(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                line = word;
            }
            out.add(FormattedCharSequence.hostOf(line));
        }
        return out;
    }
}
