/*
 * Declares the mod's deferred sound-event register with one music event, whose registry name and
 * resource path are the same string. Nothing is registered until the entry class binds
 * SOUND_EVENTS to the mod event bus.
 */
package net.valnotia.hud;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class Sounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ValnoTiaHud.MODID);

    public static final RegistryObject<SoundEvent> MUSIC_TIDAL_WAVE =
        SOUND_EVENTS.register("music.tidal_wave_shiawase", () ->
            SoundEvent.m_262824_(
                new ResourceLocation(ValnoTiaHud.MODID, "music.tidal_wave_shiawase")));

    private Sounds() {}
}
