package net.valnotia.hud.shop;

import java.util.EnumMap;
import java.util.Map;

/**
 * Тир кейса. Цена и шансовые веса жёстко заданы в коде.
 *
 * <p>Веса суммируются в 100. Если для какой-то редкости вес 0 — в этот кейс редкость
 * попасть не может.
 */
public enum CaseTier {

    /** Дешёвый кейс — в основном простые скины, с малым шансом на редкое. */
    WOOD("wood", "Деревянный кейс", 50, 0xFF8B5A2B, "minecraft:oak_planks",
            mk(70f, 25f, 5f, 0f, 0f, 0f)),

    /** Средний — пошире разброс, эпические появляются. */
    STONE("stone", "Каменный кейс", 150, 0xFFA0A0A0, "minecraft:cobblestone",
            mk(50f, 35f, 13f, 2f, 0f, 0f)),

    /** Дорогой — фокус на необычных, появляется шанс на легендарный. */
    IRON("iron", "Железный кейс", 400, 0xFFD8D8D8, "minecraft:iron_block",
            mk(25f, 50f, 17f, 7f, 1f, 0f)),

    /** Топовый обычный — здесь уже есть шанс на легендарный/мифический. */
    DIAMOND("diamond", "Алмазный кейс", 1000, 0xFF4DD0E1, "minecraft:diamond_block",
            mk(5f, 25f, 40f, 22f, 7f, 1f)),

    /** Эксклюзив — самая высокая цена, максимальные шансы на мифическое. */
    NETHERITE("netherite", "Незеритовый кейс", 2500, 0xFF4A2C2A, "minecraft:netherite_block",
            mk(0f, 5f, 25f, 40f, 22f, 8f));

    /**
     * The id is the key on the wire and in profile JSON. Unknown ids are dropped when read, so
     * renaming one loses stored counts.
     */
    public final String id;
    public final String displayName;
    public final int price;
    public final int color;
    public final String iconItemId;
    public final Map<Rarity, Float> dropWeights;

    CaseTier(String id, String displayName, int price, int color, String iconItemId,
             Map<Rarity, Float> dropWeights) {
        this.id = id;
        this.displayName = displayName;
        this.price = price;
        this.color = color;
        this.iconItemId = iconItemId;
        this.dropWeights = dropWeights;
    }

    /**
     * Returns null for a null or unknown id and never throws.
     */
    public static CaseTier byId(String id) {
        if (id == null) return null;
        for (CaseTier t : values()) if (t.id.equals(id)) return t;
        return null;
    }

    /**
     * The arguments follow Rarity order, COMMON to MYTHIC. Weights of 0 or below are left out, so
     * the map holds only reachable rarities. pickRarity divides by the real sum, so weights need
     * not total 100. Being an EnumMap, entries iterate in ordinal order, and pickRarity's fallback
     * gets the lowest reachable rarity. For NETHERITE that is UNCOMMON.
     */
    private static Map<Rarity, Float> mk(float c, float u, float r, float e, float l, float m) {
        EnumMap<Rarity, Float> map = new EnumMap<>(Rarity.class);
        if (c > 0f) map.put(Rarity.COMMON, c);
        if (u > 0f) map.put(Rarity.UNCOMMON, u);
        if (r > 0f) map.put(Rarity.RARE, r);
        if (e > 0f) map.put(Rarity.EPIC, e);
        if (l > 0f) map.put(Rarity.LEGENDARY, l);
        if (m > 0f) map.put(Rarity.MYTHIC, m);
        return map;
    }
}
