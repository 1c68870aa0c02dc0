// Stand-in for Minecraft's Registries (host stand-in, not the game's code): the keys of the registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registries {

    /** The dimension (level) registry. */
    public static final ResourceKey<?> f_256858_ = ResourceKey.hostRegistryKey(new ResourceLocation("dimension"));
    /** The creative tab registry. */
    public static final ResourceKey<?> f_279569_ = ResourceKey.hostRegistryKey(new ResourceLocation("creative_mode_tab"));

    private Registries() { }
}
