// Stand-in for Minecraft's TextColor (host stand-in, not the game's code).
package net.minecraft.network.chat;

public final class TextColor {
    private final int rgb;

    private TextColor(int rgb) { this.rgb = rgb & 0xFFFFFF; }

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); }

    @Override public String toString() { return String.format("#%06X", rgb); }
    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
}
