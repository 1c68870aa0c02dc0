package net.valnotia.hud.shop;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Maps a (item registry id, CustomModelData) pair to the texture path
 * under the solomonwarhud mod's assets — {@code textures/skins_held/<gun>_<variant>.png}.
 *
 * <p>CMD is stored in a flat cmd-indexed array per gun root, and
 * ResourceLocation instances are cached per (root, cmd) pair.
 *
 * <p>Only items whose registry namespace is {@code "superbwarfare"} are
 * considered.
 */
public final class SkinTextureLookup {

    /** Lookup table: gun registry-id root → cmd-indexed array of variant keys. */
    private static final Map<String, String[]> BY_GUN_ROOT = new HashMap<>();

    /** Per-(root, cmd) cache so we don't allocate ResourceLocation per call. */
    private static final Map<Long, ResourceLocation> CACHE = new HashMap<>();

    /**
     * Must equal the highest Variant cmd in SkinRegistry. It must also stay at most 63, because
     * the cache key keeps cmd in the low six bits.
     */
    public static final int MAX_CMD = 36;

    static {
        for (String gun : SkinRegistry.allGunRoots()) {
            // Index 0 stays null, since cmd 0 is used by knives and lookup rejects values below 1.
            // Each index must hold the key of the SkinRegistry variant with that cmd.
            String[] byCmd = new String[MAX_CMD + 1];
            byCmd[1]  = "pink";
            byCmd[2]  = "camo";
            byCmd[3]  = "gold";
            byCmd[4]  = "neon";
            byCmd[5]  = "blood";
            byCmd[6]  = "rainbow";
            byCmd[7]  = "tactical_black";
            byCmd[8]  = "forest_camo";
            byCmd[9]  = "desert_tan";
            byCmd[10] = "arctic";
            byCmd[11] = "urban_grey";
            byCmd[12] = "navy";
            byCmd[13] = "digital";
            byCmd[14] = "khaki";
            byCmd[15] = "teal";
            byCmd[16] = "lava";
            byCmd[17] = "emerald";
            byCmd[18] = "graphite";
            byCmd[19] = "sapphire";
            byCmd[20] = "beige";
            byCmd[21] = "maroon";
            byCmd[22] = "warlord";
            byCmd[23] = "tiger";
            byCmd[24] = "reaper";
            byCmd[25] = "cyber";
            byCmd[26] = "viking";
            byCmd[27] = "samurai";
            byCmd[28] = "cobra";
            byCmd[29] = "frost";
            byCmd[30] = "phoenix";
            byCmd[31] = "dragon";
            byCmd[32] = "ghost";
            byCmd[33] = "imperial";
            byCmd[34] = "death_star";
            byCmd[35] = "titan_blood";
            byCmd[36] = "zephyr";
            BY_GUN_ROOT.put(gun, byCmd);
        }
    }

    private SkinTextureLookup() {}

    /**
     * Lookup keyed by an item and the raw CustomModelData int.
     *
     * @return the texture for an item + cmd combo, or {@code null} if the
     *         item is not from superbwarfare or the cmd doesn't match a
     *         known variant.
     */
    public static ResourceLocation lookup(Item item, int customModelData) {
        if (item == null || customModelData < 1 || customModelData > MAX_CMD) return null;
        ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
        if (regName == null) return null;
        // Knife skins use lrtactical:melee, so they always return null here.
        if (!"superbwarfare".equals(regName.m_135827_())) return null;
        String root = regName.m_135815_();
        // The registry path must equal a GUNS id root such as ak_12.
        String[] byCmd = BY_GUN_ROOT.get(root);
        if (byCmd == null) return null;
        String variantKey = byCmd[customModelData];
        if (variantKey == null) return null;
        // Cache
        long key = ((long) root.hashCode() << 6) | customModelData;
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) return cached;
        // For example, ak_12 with cmd 1 gives textures/skins_held/ak_12_pink.png.
        ResourceLocation rl = new ResourceLocation("solomonwarhud",
            "textures/skins_held/" + root + "_" + variantKey + ".png");
        CACHE.put(key, rl);
        return rl;
    }

    /** Convenience — reads CMD from the ItemStack. */
    public static ResourceLocation lookupForStack(ItemStack stack) {
        // Each check returns null early, so only stacks carrying a CustomModelData value reach
        // lookup, which still rejects values outside 1..MAX_CMD.
        if (stack == null || stack.m_41619_()) return null;
        if (!stack.m_41782_()) return null;
        if (!stack.m_41783_().m_128441_("CustomModelData")) return null;
        int cmd = stack.m_41783_().m_128451_("CustomModelData");
        return lookup(stack.m_41720_(), cmd);
    }
}
