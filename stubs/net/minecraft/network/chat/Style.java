// Stand-in for Minecraft's Style (host stand-in, not the game's code).
package net.minecraft.network.chat;

/** Immutable text style: colour and italic flag (null = not set). */
public final class Style {
    public static final Style f_131099_ = new Style(null, null);

    private final TextColor color;
    private final Boolean italic;

    private Style(TextColor color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public Style m_131148_(TextColor color) { return new Style(color, italic); }

    public Style m_131155_(Boolean italic) { return new Style(color, italic); }

    @Override public String toString() {
        return (color == null && italic == null) ? "" : "{color=" + color + ", italic=" + italic + "}";
    }
}
