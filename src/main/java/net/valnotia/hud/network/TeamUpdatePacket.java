/*
 * Sends team sizes and member UUIDs from server to client, where TeamData.onUpdate receives the
 * decoded packet. The counts array is written first, then one length-prefixed UUID list per team.
 * decode rebuilds members with exactly one list for each entry of counts.
 */
package net.valnotia.hud.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.TeamData;

/**
 * Server → client. Содержит размеры команд + UUID участников.
 */
public class TeamUpdatePacket {
    public final int[] counts;
    public final List<List<UUID>> members;

    public TeamUpdatePacket(int[] counts, List<List<UUID>> members) {
        this.counts = counts;
        this.members = members;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(counts.length);
        for (int c : counts) buf.m_130130_(c);
        // No list count is written for members. decode reads exactly counts.length lists, so
        // members must hold one list per entry of counts.
        for (List<UUID> sub : members) {
            buf.m_130130_(sub.size());
            for (UUID u : sub) buf.m_130077_(u);
        }
    }

    public static TeamUpdatePacket decode(FriendlyByteBuf buf) {
        // Example: counts {2,1} with members [[a,b],[c]] travel as 2, 2, 1, then 2, a, b, then 1,
        // c.
        int n = buf.m_130242_();
        int[] counts = new int[n];
        for (int i = 0; i < n; i++) counts[i] = buf.m_130242_();
        List<List<UUID>> members = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int sz = buf.m_130242_();
            List<UUID> sub = new ArrayList<>(sz);
            for (int j = 0; j < sz; j++) sub.add(buf.m_130259_());
            members.add(sub);
        }
        return new TeamUpdatePacket(counts, members);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> TeamData.onUpdate(this)));
        ctx.get().setPacketHandled(true);
    }
}
