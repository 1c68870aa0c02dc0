// Stand-in for Minecraft's SoundInstance, with the fields of its abstract base (host stand-in, not the game's code).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play: its event and how it plays. */
public abstract class SoundInstance {
    public enum Attenuation { NONE, LINEAR }

    private final SoundEvent event;
    protected float f_119573_ = 1f;        // volume
    protected float f_119574_ = 1f;        // pitch
    protected boolean f_119578_;           // looping
    protected int f_119579_;               // delay
    protected Attenuation f_119580_ = Attenuation.LINEAR;
    protected boolean f_119582_;           // relative to the listener

    protected SoundInstance(SoundEvent event) { this.event = event; }

    public SoundEvent hostEvent() { return event; }

    public boolean hostLooping() { return f_119578_; }
}
