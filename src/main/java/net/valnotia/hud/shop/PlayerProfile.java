package net.valnotia.hud.shop;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Серверный профиль игрока: жетоны, кейсы, полученные и экипированные скины.
 */
public final class PlayerProfile {

    public final UUID uuid;
    public int tokens = 0;
    /** tier → кол-во кейсов у игрока. */
    public final Map<CaseTier, Integer> ownedCases = new EnumMap<>(CaseTier.class);
    /** skinId всех скинов, которые у игрока уже есть. */
    public final Set<String> ownedSkins = new HashSet<>();
    /** gunId → экипированный skinId. */
    public final Map<String, String> equippedSkins = new HashMap<>();

    /** Свежеполученные скины, которые ещё не показаны игроку. */
    public final Set<String> newSkinIds = new HashSet<>();

    /** Кейсы, которые ещё не показаны игроку: tier → кол-во. */
    public final Map<CaseTier, Integer> newCases = new EnumMap<>(CaseTier.class);

    /**
     * A null tier or n <= 0 is ignored, so this method only ever increases counts.
     */
    public void addNewCases(CaseTier tier, int n) {
        if (tier == null || n <= 0) return;
        newCases.merge(tier, n, Integer::sum);
    }

    public int newCaseCount(CaseTier tier) { return newCases.getOrDefault(tier, 0); }

    public int totalNewCases() {
        int sum = 0;
        for (int n : newCases.values()) sum += n;
        return sum;
    }

    public PlayerProfile(UUID uuid) { this.uuid = uuid; }

    /**
     * delta may be negative to spend cases. When a count drops to 0 or below, the entry is
     * removed, so caseCount reports 0. For example, holding 1 case with delta -3 leaves 0, not -2.
     */
    public void addCase(CaseTier tier, int delta) {
        if (tier == null || delta == 0) return;
        ownedCases.merge(tier, delta, Integer::sum);
        if (ownedCases.getOrDefault(tier, 0) <= 0) ownedCases.remove(tier);
    }

    public int caseCount(CaseTier tier) { return ownedCases.getOrDefault(tier, 0); }
}
