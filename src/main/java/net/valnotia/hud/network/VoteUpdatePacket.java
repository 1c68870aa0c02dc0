/*
 * Refreshes a running vote on clients with the seconds left, the per-mode counts, and the voter
 * UUIDs. These go to VoteClientHandler.onUpdate, which only updates VoteData and opens no screen.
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
import net.valnotia.hud.GameMode;

public class VoteUpdatePacket {
    public final int secondsRemaining;
    public final int[] counts;
    public final List<List<UUID>> voters;

    public VoteUpdatePacket(int sec, int[] counts, List<List<UUID>> voters) {
        this.secondsRemaining = sec;
        this.counts = counts;
        this.voters = voters;
    }

    /**
     * Lengths precede each array and list, so the stream parses even when sender and receiver
     * disagree on GameMode.COUNT.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(secondsRemaining);
        buf.m_130130_(counts.length);
        for (int c : counts) buf.m_130130_(c);
        buf.m_130130_(voters.size());
        for (List<UUID> list : voters) {
            buf.m_130130_(list.size());
            for (UUID u : list) buf.m_130077_(u);
        }
    }

    public static VoteUpdatePacket decode(FriendlyByteBuf buf) {
        int sec = buf.m_130242_();
        int len = buf.m_130242_();
        // Counts come out with exactly GameMode.COUNT slots. With COUNT 3 and 5 values sent, all
        // five are read and the last two dropped; with 2 sent, slot 2 stays 0.
        int[] c = new int[GameMode.COUNT];
        for (int i = 0; i < len; i++) {
            int v = buf.m_130242_();
            if (i < c.length) c[i] = v;
        }
        int vlen = buf.m_130242_();
        List<List<UUID>> voters = new ArrayList<>();
        for (int i = 0; i < vlen; i++) {
            int n = buf.m_130242_();
            List<UUID> sub = new ArrayList<>(n);
            for (int j = 0; j < n; j++) sub.add(buf.m_130259_());
            voters.add(sub);
        }
        while (voters.size() < GameMode.COUNT) voters.add(new ArrayList<>());
        return new VoteUpdatePacket(sec, c, voters);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> VoteClientHandler.onUpdate(this)));
        ctx.get().setPacketHandled(true);
    }
}
