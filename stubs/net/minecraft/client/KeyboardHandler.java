// Stand-in for Minecraft's KeyboardHandler (host stand-in, not the game's code).
package net.minecraft.client;

public class KeyboardHandler {
    /** The clipboard: the host console has none, so it is empty. */
    public String m_90876_() { return ""; }
}
