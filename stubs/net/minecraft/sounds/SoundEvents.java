// Stand-in for Minecraft's SoundEvents (host stand-in, not the game's code).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays (some as holders, as the mod reads them). */
public final class SoundEvents {
    public static final SoundEvent f_11871_ = sound("entity.experience_orb.pickup");
    public static final SoundEvent f_11932_ = sound("entity.firework_rocket.twinkle");
    public static final SoundEvent f_12275_ = sound("entity.player.levelup");
    public static final SoundEvent f_12497_ = sound("block.chest.open");
    public static final SoundEvent f_12498_ = sound("block.chest.close");
    public static final Holder<SoundEvent> f_12209_ = holder("block.note_block.bass");
    public static final Holder<SoundEvent> f_12210_ = holder("block.note_block.bell");
    public static final Holder<SoundEvent> f_12214_ = holder("block.note_block.chime");
    public static final Holder<SoundEvent> f_12215_ = holder("block.note_block.hat");
    public static final Holder<SoundEvent> f_12490_ = holder("ui.button.click");

    private SoundEvents() {}

    private static SoundEvent sound(String path) { return SoundEvent.m_262824_(new ResourceLocation(path)); }

    private static Holder<SoundEvent> holder(String path) {
        SoundEvent e = sound(path);
        // Each holder is a lambda over a fixed sound, whereas Minecraft binds these holders to
        // entries in the sound registry.
        return () -> e;
    }
}
