// Stand-in for Forge's ForgeRegistries (host stand-in, not Forge's code): the item and sound registries.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

/**
 * Backs each registry with two plain maps filled through hostRegister and never frozen, where
 * Forge's ForgeRegistries wrap the game's own registries.
 */
public final class ForgeRegistries {

    public static final IForgeRegistry<Item> ITEMS = new Registry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Registry<>();

    static {
        // As the game's bootstrap does: the vanilla (and modpack) items register themselves when Items loads.
        try {
            Class.forName("net.minecraft.world.item.Items", true, ForgeRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ForgeRegistries() { }

    private static final class Registry<T> implements IForgeRegistry<T> {
        private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
        private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

        @Override public T getValue(ResourceLocation id) { return byId.get(id); }

        @Override public ResourceLocation getKey(T value) { return byValue.get(value); }

        @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

        @Override public void hostRegister(ResourceLocation id, T value) {
            T old = byId.put(id, value);
            if (old != null) byValue.remove(old);
            byValue.put(value, id);
        }

        @Override public Set<Map.Entry<ResourceLocation, T>> hostEntries() {
            return Collections.unmodifiableMap(byId).entrySet();
        }
    }
}
