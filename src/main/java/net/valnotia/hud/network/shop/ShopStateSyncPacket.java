/*
 * Carries a full snapshot of a player's shop profile from server to client. From builds it from a
 * PlayerProfile. Encode writes six sections in a fixed order (tokens, equipped skins, owned cases,
 * owned skins, new skin ids, new cases), each collection preceded by its size, and decode reads
 * them back in the same order. Handle then passes the packet to ShopState.applySync on the client.
 * Any change to the order or the string limits on one side must be mirrored on the other.
 */
package net.valnotia.hud.network.shop;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.shop.ShopState;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.PlayerProfile;

/**
 * Полный снимок магазинного профиля — сервер → клиент. Клиент применяет его через
 * {@code ShopState.applySync}.
 */
public class ShopStateSyncPacket {

    public final int tokens;
    public final Map<String, String> equippedSkins;
    public final Map<CaseTier, Integer> ownedCases;
    public final Set<String> ownedSkins;
    public final Set<String> newSkinIds;
    public final Map<CaseTier, Integer> newCases;

    public ShopStateSyncPacket(int tokens, Map<String, String> equippedSkins,
                               Map<CaseTier, Integer> ownedCases, Set<String> ownedSkins,
                               Set<String> newSkinIds, Map<CaseTier, Integer> newCases) {
        this.tokens = tokens;
        this.equippedSkins = equippedSkins;
        this.ownedCases = ownedCases;
        this.ownedSkins = ownedSkins;
        this.newSkinIds = newSkinIds;
        this.newCases = newCases;
    }

    /**
     * The packet keeps the profile's own maps and sets, not copies, so encode sees whatever they
     * hold when it runs.
     */
    public static ShopStateSyncPacket from(PlayerProfile p) {
        return new ShopStateSyncPacket(p.tokens, p.equippedSkins, p.ownedCases, p.ownedSkins,
                p.newSkinIds, p.newCases);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(tokens);

        buf.m_130130_(equippedSkins.size());
        for (var e : equippedSkins.entrySet()) {
            buf.m_130072_(e.getKey(), 32);
            buf.m_130072_(e.getValue(), 64);
        }
        buf.m_130130_(ownedCases.size());
        for (var e : ownedCases.entrySet()) {
            // Case tiers travel as their string id rather than as the enum, so decode can map them
            // back with CaseTier.byId.
            buf.m_130072_(e.getKey().id, 32);
            buf.m_130130_(e.getValue());
        }
        buf.m_130130_(ownedSkins.size());
        for (String s : ownedSkins) buf.m_130072_(s, 64);

        buf.m_130130_(newSkinIds.size());
        for (String s : newSkinIds) buf.m_130072_(s, 64);

        buf.m_130130_(newCases.size());
        for (var e : newCases.entrySet()) {
            buf.m_130072_(e.getKey().id, 32);
            buf.m_130130_(e.getValue());
        }
    }

    public static ShopStateSyncPacket decode(FriendlyByteBuf buf) {
        int tokens = buf.m_130242_();
        int eqCount = buf.m_130242_();
        Map<String, String> equipped = new HashMap<>(eqCount);
        for (int i = 0; i < eqCount; i++) {
            String gunId = buf.m_130136_(32);
            String skinId = buf.m_130136_(64);
            equipped.put(gunId, skinId);
        }
        int caseCount = buf.m_130242_();
        Map<CaseTier, Integer> ownedCases = new EnumMap<>(CaseTier.class);
        for (int i = 0; i < caseCount; i++) {
            String id = buf.m_130136_(32);
            // The count is read before the tier is checked, so an id unknown on this side still
            // consumes its bytes and the entries after it stay aligned. Only that entry is
            // dropped.
            int n = buf.m_130242_();
            CaseTier t = CaseTier.byId(id);
            if (t != null) ownedCases.put(t, n);
        }
        int skinCount = buf.m_130242_();
        Set<String> ownedSkins = new HashSet<>(skinCount);
        for (int i = 0; i < skinCount; i++) ownedSkins.add(buf.m_130136_(64));

        int newSkinCount = buf.m_130242_();
        Set<String> newSkins = new HashSet<>(newSkinCount);
        for (int i = 0; i < newSkinCount; i++) newSkins.add(buf.m_130136_(64));

        int newCaseCount = buf.m_130242_();
        Map<CaseTier, Integer> newCases = new EnumMap<>(CaseTier.class);
        for (int i = 0; i < newCaseCount; i++) {
            // Same rule as for owned cases: an unknown tier id is skipped after its count is read.
            // An entry for a tier this side lacks simply does not appear in newCases.
            CaseTier t = CaseTier.byId(buf.m_130136_(32));
            int n = buf.m_130242_();
            if (t != null) newCases.put(t, n);
        }
        return new ShopStateSyncPacket(tokens, equipped, ownedCases, ownedSkins, newSkins, newCases);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // applySync runs only on the client distribution. On other distributions the queued work
        // does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ShopState.applySync(this)));
        ctx.get().setPacketHandled(true);
    }
}
