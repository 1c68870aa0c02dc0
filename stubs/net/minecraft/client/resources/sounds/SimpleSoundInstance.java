// Stand-in for Minecraft's SimpleSoundInstance (host stand-in, not the game's code).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance extends SoundInstance {
    private SimpleSoundInstance(SoundEvent event) { super(event); }

    /** A UI sound: not positioned, heard at the listener. */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        SimpleSoundInstance s = new SimpleSoundInstance(event);
        s.f_119574_ = pitch;
        s.f_119573_ = volume;
        s.f_119580_ = Attenuation.NONE;
        s.f_119582_ = true;
        return s;
    }
}
