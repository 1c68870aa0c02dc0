// Stand-in for Minecraft's KeyMapping (host stand-in, not the game's code).
package net.minecraft.client;

/** A bound key; down while the host keyboard holds it. */
public class KeyMapping {
    private final int key;
    private boolean down;

    public KeyMapping(int glfwKey) { this.key = glfwKey; }

    public boolean m_90857_() { return down; }

    public void hostKey(int glfwKey, boolean pressed) { if (glfwKey == key) down = pressed; }
}
