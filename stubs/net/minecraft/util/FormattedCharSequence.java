// Stand-in for Minecraft's FormattedCharSequence (host stand-in, not the game's code).
package net.minecraft.util;

/** One line of text made by the font's wrapping. */
public final class FormattedCharSequence {
    private final String text;

    private FormattedCharSequence(String text) { this.text = text; }

    public static FormattedCharSequence hostOf(String text) { return new FormattedCharSequence(text); }

    public String hostText() { return text; }
}
