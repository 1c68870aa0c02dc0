package net.valnotia.hud.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Thin wrapper around Minecraft's sound manager so screens can fire UI sounds
 * with a one-liner. All methods are client-side no-ops if sound isn't ready.
 *
 * <p>We use {@link SimpleSoundInstance#m_119755_(SoundEvent, float, float)} so the
 * sound plays non-positionally (doesn't follow the player).</p>
 */
@OnlyIn(Dist.CLIENT)
public final class SoundHelper {
    private SoundHelper() {}

    public static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        // A null sound or a missing sound manager skips silently. Nothing is queued for later.
        if (mc == null || mc.m_91106_() == null || sound == null) return;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }

    // ─── Pre-tuned shortcuts so screens don't have to remember pitches ────────

    /** Hover blip. Pitch rises slightly with the index. */
    public static void hover(int tier) {
        // For example, tier 0 gives pitch 1.0 and tier 3 gives 1.21. There is no clamp, so
        // negative tiers lower the pitch.
        play(SoundEvents.f_12215_.m_203334_(), 1.0f + tier * 0.07f, 0.45f);
    }

    /** Generic click. */
    public static void click() {
        play(SoundEvents.f_12490_.m_203334_(), 1.0f, 0.6f);
    }

    /** Panel opening. */
    public static void open() {
        // Some SoundEvents fields are passed directly and others through m_203334_. play takes a
        // SoundEvent, so each field must keep the form it has here.
        play(SoundEvents.f_12497_, 1.2f, 0.7f);
    }

    /** Panel closing. */
    public static void close() {
        play(SoundEvents.f_12498_, 1.0f, 0.5f);
    }

    /** Affirmative confirmation — bell with a click underneath. */
    public static void confirm() {
        // Both sounds start in the same call and layer together. The second is quieter, at the
        // same pitch.
        play(SoundEvents.f_12210_.m_203334_(), 1.4f, 0.7f);
        play(SoundEvents.f_12490_.m_203334_(), 1.4f, 0.4f);
    }

    /** Denial / locked-out — low bass note. */
    public static void deny() {
        play(SoundEvents.f_12209_.m_203334_(), 0.6f, 0.7f);
    }

    /** Low-tier fanfare. */
    public static void fanfareLow() {
        // Low and mid fanfares share one sound and differ only in pitch.
        play(SoundEvents.f_12214_.m_203334_(), 0.8f, 0.8f);
    }

    /** Mid-tier fanfare. */
    public static void fanfareMid() {
        play(SoundEvents.f_12214_.m_203334_(), 1.2f, 0.8f);
    }

    /** High-tier fanfare. */
    public static void fanfareHigh() {
        // Layered like confirm(), at a higher pitch, with a second sound underneath.
        play(SoundEvents.f_12210_.m_203334_(), 1.6f, 0.9f);
        play(SoundEvents.f_11932_, 1.0f, 0.5f);
    }

    /** XP-bar fill tick. */
    public static void xpFill() {
        play(SoundEvents.f_11871_, 1.6f, 0.5f);
    }

    /** Level-up sound. */
    public static void levelUp() {
        play(SoundEvents.f_12275_, 0.8f, 1.0f);
    }
}
