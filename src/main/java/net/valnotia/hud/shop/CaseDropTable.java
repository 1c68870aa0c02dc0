package net.valnotia.hud.shop;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Розыгрыш: сначала по весам выбираем редкость, потом — случайный скин этой редкости.
 * Если в выбранной редкости нет ни одного скина, спускаемся к редкостям с меньшим
 * порядковым номером ({@code Legendary} → {@code Epic} → …).
 */
public final class CaseDropTable {

    private static final Random RNG = new Random();

    private CaseDropTable() {}

    public static Skin roll(CaseTier tier) {
        if (tier == null) return null;
        Rarity rarity = pickRarity(tier);
        if (rarity == null) return null;

        // Если в пуле нет скина выпавшей редкости — спускаемся вниз.
        Rarity[] order = Rarity.values();
        // The search walks from the picked rarity toward ordinal 0, never upward. For example, an
        // empty LEGENDARY pool tries EPIC, then RARE, down to COMMON.
        for (int idx = rarity.ordinal(); idx >= 0; idx--) {
            List<Skin> skins = SkinRegistry.byRarity(order[idx]);
            if (!skins.isEmpty()) {
                return skins.get(RNG.nextInt(skins.size()));
            }
        }
        // This returns null only when no rarity at or below the pick has a skin.
        return null;
    }

    private static Rarity pickRarity(CaseTier tier) {
        Map<Rarity, Float> weights = tier.dropWeights;
        float total = 0f;
        for (Float w : weights.values()) total += w;
        // An empty weight map gives a total of 0, so COMMON is returned whatever the tier.
        if (total <= 0f) return Rarity.COMMON;
        // For WOOD the total is 100. r=80 passes COMMON (acc 70) and stops at UNCOMMON (acc 95).
        float r = RNG.nextFloat() * total;
        float acc = 0f;
        for (Map.Entry<Rarity, Float> e : weights.entrySet()) {
            acc += e.getValue();
            if (r <= acc) return e.getKey();
        }
        // floating point edge — первая запись
        return weights.keySet().iterator().next();
    }
}
