/*
 * Keeps the client's copy of the player's shop data: tokens, equipped skin per gun, owned cases
 * and skins, and the markers for new items. applySync replaces all of it from a sync packet, and
 * onDisconnect, called on the Forge logging-out event, resets it. This class replaces each
 * volatile field with a fresh collection instead of editing it in place. From the second sync on,
 * the old and new token and case counts go to ToastQueue.onSyncDelta.
 */
package net.valnotia.hud.client.shop;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.valnotia.hud.network.shop.ShopStateSyncPacket;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.Skin;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "solomonwarhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ShopState {

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) { onDisconnect(); }

    public static volatile int tokens = 0;
    /**
     * Maps a gun id to the skin id equipped on it, as isEquipped reads it.
     */
    public static volatile Map<String, String> equippedSkins = Collections.emptyMap();
    public static volatile Map<CaseTier, Integer> ownedCases = new EnumMap<>(CaseTier.class);
    public static volatile Set<String> ownedSkins = Collections.emptySet();
    public static volatile Set<String> newSkinIds = Collections.emptySet();
    public static volatile Map<CaseTier, Integer> newCases = new EnumMap<>(CaseTier.class);
    /**
     * False until the first applySync and again after each disconnect, so the first sync of every
     * session sets a baseline with no toasts.
     */
    private static volatile boolean syncedAtLeastOnce = false;

    private ShopState() {}

    public static void applySync(ShopStateSyncPacket pkt) {
        int prevTokens = tokens;
        // Taken before the swap; ownedCases is replaced, not mutated, so this map still holds the
        // old counts.
        Map<CaseTier, Integer> prevCases = ownedCases;
        boolean firstSync = !syncedAtLeastOnce;

        tokens = pkt.tokens;
        equippedSkins = new HashMap<>(pkt.equippedSkins);
        ownedCases = new EnumMap<>(pkt.ownedCases);
        ownedSkins = new HashSet<>(pkt.ownedSkins);
        newSkinIds = new HashSet<>(pkt.newSkinIds);
        newCases = new EnumMap<>(pkt.newCases);
        syncedAtLeastOnce = true;

        // The first sync only establishes the baseline, so it produces no toasts
        if (!firstSync) {
            ToastQueue.onSyncDelta(prevTokens, prevCases, tokens, ownedCases);
        }
    }

    public static boolean isEquipped(Skin skin) {
        if (skin == null) return false;
        String equipped = equippedSkins.get(skin.gunId);
        // A gun with nothing equipped gives null here and so false.
        return equipped != null && equipped.equals(skin.id);
    }

    public static void onDisconnect() {
        syncedAtLeastOnce = false;
        tokens = 0;
        equippedSkins = Collections.emptyMap();
        ownedCases = new EnumMap<>(CaseTier.class);
        ownedSkins = Collections.emptySet();
        newSkinIds = Collections.emptySet();
        newCases = new EnumMap<>(CaseTier.class);
    }

    public static int caseCount(CaseTier tier) {
        // A tier missing from the map counts as 0.
        Integer n = ownedCases.get(tier);
        return n == null ? 0 : n;
    }

    public static int newCaseCount(CaseTier tier) {
        Integer n = newCases.get(tier);
        return n == null ? 0 : n;
    }

    /**
     * Example: 2 new skins plus new cases of 3 in one tier and 1 in another gives 6.
     */
    public static int totalNewItems() {
        int sum = newSkinIds.size();
        for (int n : newCases.values()) sum += n;
        return sum;
    }
}
