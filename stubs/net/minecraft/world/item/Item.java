// Stand-in for Minecraft's Item (host stand-in, not the game's code).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** An item type; its id is whatever the item registry holds it under. */
public class Item {
    /** The registry path, as the game prints an item ("ak_12"); "air" when unregistered. */
    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "air" : id.m_135815_();
    }
}
