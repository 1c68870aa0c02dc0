// Stand-in for Minecraft's BuiltInRegistries (host stand-in, not the game's code): the item registry, the same one as ForgeRegistries.ITEMS.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class BuiltInRegistries {

    public static final View<Item> f_257033_ = new View<>(ForgeRegistries.ITEMS);

    private BuiltInRegistries() { }

    /** The game's view of a registry that Forge holds. */
    public static final class View<T> {
        private final IForgeRegistry<T> registry;

        private View(IForgeRegistry<T> registry) {
            this.registry = registry;
        }

        public boolean m_7804_(ResourceLocation id) {
            return registry.containsKey(id);
        }

        /** The value under the id; null when there is none. */
        public T m_7745_(ResourceLocation id) {
            return registry.getValue(id);
        }
    }
}
