package net.valnotia.hud.shop;

/**
 * Один скин. Иммутабельный.
 *
 * itemId/customModelData — для gun-скинов: предмет и CustomModelData
 * для подмены модели.
 *
 * meleeWeaponId — для knife-скинов: значение ключа {@code MeleeWeaponId}
 * в NBT стека.
 */
public final class Skin {
    /**
     * Immutable: all fields are final and set once in the constructor.
     */
    public final String id;
    public final String displayName;
    public final Rarity rarity;
    public final String itemId;
    public final int    customModelData;
    /**
     * Key into the profile's equippedSkins map, so only one skin per gunId is equipped at a time.
     */
    public final String gunId;
    /** null для gun-скинов, значение MeleeWeaponId для knife-скинов. */
    public final String meleeWeaponId;

    public Skin(String id, String displayName, Rarity rarity,
                String itemId, int customModelData, String gunId) {
        this(id, displayName, rarity, itemId, customModelData, gunId, null);
    }

    public Skin(String id, String displayName, Rarity rarity,
                String itemId, int customModelData, String gunId,
                String meleeWeaponId) {
        this.id = id;
        this.displayName = displayName;
        this.rarity = rarity;
        this.itemId = itemId;
        this.customModelData = customModelData;
        this.gunId = gunId;
        this.meleeWeaponId = meleeWeaponId;
    }

    public boolean isKnife() {
        // An empty meleeWeaponId counts as a gun skin.
        return meleeWeaponId != null && !meleeWeaponId.isEmpty();
    }
}
