// Stand-in for Minecraft's Items (host stand-in, not the game's code).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Fills the item registry with the vanilla items the mod names and the modpack items it names. */
public final class Items {
    public static final Item f_42127_ = reg("minecraft:barrier");
    public static final Item f_42418_ = reg("minecraft:name_tag");

    static {
        for (String id : new String[] {
                "minecraft:oak_planks", "minecraft:cobblestone", "minecraft:iron_block",
                "minecraft:diamond_block", "minecraft:netherite_block",
                "superbwarfare:ak_12", "superbwarfare:qbz_191", "superbwarfare:awm",
                "superbwarfare:m_60", "superbwarfare:knife", "lrtactical:melee" }) {
            reg(id);
        }
    }

    private Items() {}

    private static Item reg(String id) {
        Item item = new Item();
        ForgeRegistries.ITEMS.hostRegister(new ResourceLocation(id), item);
        return item;
    }
}
