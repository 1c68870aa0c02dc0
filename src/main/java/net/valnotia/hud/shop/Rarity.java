/*
 * Enumerates six skin rarities from lowest to highest. Each one has a display name, an ARGB colour
 * with an opaque top byte, and a multiplier that ShopService applies when it prices a sale.
 */
package net.valnotia.hud.shop;

public enum Rarity {
    COMMON ("Обычный",     0xFFAAAAAA, 0.30f),
    UNCOMMON ("Необычный",   0xFF55FF55, 0.45f),
    RARE ("Редкий",      0xFF55AAFF, 0.60f),
    EPIC ("Эпический",    0xFFAA55FF, 0.80f),
    LEGENDARY ("Легендарный", 0xFFFFAA00, 1.00f),
    MYTHIC ("Мифический",   0xFFFF5555, 1.30f);

    public final String displayName;
    public final int color;
    public final float sellMultiplier;

    Rarity(String displayName, int color, float sellMultiplier) {
        this.displayName = displayName;
        this.color = color;
        this.sellMultiplier = sellMultiplier;
    }
}
