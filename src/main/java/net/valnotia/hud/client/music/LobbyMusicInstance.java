/*
 * A tickable music sound whose level, written to f_119573_, is a base volume times a duck
 * multiplier, each clamped to 0..1 by its setter; requestStop only sets a flag that the next
 * m_7788_ call acts on.
 */
package net.valnotia.hud.client.music;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LobbyMusicInstance extends AbstractTickableSoundInstance {

    private float baseVolume;
    /**
     * Starts at 1, so a new instance sounds at its base volume until setDuckMul is called.
     */
    private float duckMul = 1.0f;
    /** Set when a stop is requested — the sound stops on its next tick. */
    private boolean stopRequested = false;

    public LobbyMusicInstance(SoundEvent event, float baseVolume) {
        super(event, SoundSource.MUSIC, RandomSource.m_216327_());
        this.baseVolume = baseVolume;
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119582_ = true;
        // Not clamped here; only the setters clamp, so a constructor value of 1.5 stays until
        // setBaseVolume runs.
        this.f_119573_ = baseVolume;
        this.f_119574_ = 1.0f;
    }

    public void setBaseVolume(float v) {
        this.baseVolume = Math.max(0f, Math.min(1f, v));
        applyVolume();
    }

    public void setDuckMul(float m) {
        this.duckMul = Math.max(0f, Math.min(1f, m));
        applyVolume();
    }

    /**
     * Example: base 0.18 with duck 0.45 gives 0.081.
     */
    private void applyVolume() {
        this.f_119573_ = baseVolume * duckMul;
    }

    /** Schedule a stop on the next tick. */
    public void requestStop() {
        this.stopRequested = true;
    }

    @Override
    public void m_7788_() {
        if (stopRequested && !this.m_7801_()) {
            this.m_119609_();
        }
    }
}
