// Stand-in for Minecraft's MusicManager (host stand-in, not the game's code).
package net.minecraft.client.sounds;

/** The game's background music: the stand-in plays none. */
public class MusicManager {
    /** Stops the game's music: none plays, so nothing to stop. */
    public void m_120186_() { }
}
