// Stand-in for Minecraft's AbstractTickableSoundInstance (host stand-in, not the game's code).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound ticked each client tick while it plays; it ends once it says it stopped. */
public abstract class AbstractTickableSoundInstance extends SoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { super(event); }

    public abstract void m_7788_();

    public boolean m_7801_() { return stopped; }

    protected final void m_119609_() { stopped = true; }
}
