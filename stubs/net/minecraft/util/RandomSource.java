// Stand-in for Minecraft's RandomSource (host stand-in, not the game's code).
package net.minecraft.util;

/** A random number source (sound instances take one; the stand-in draws nothing from it). */
public class RandomSource {
    private RandomSource() {}

    public static RandomSource m_216327_() { return new RandomSource(); }
}
