/*
 * Announces the vote result to clients: the winner index, the final per-mode counts, and the voter
 * UUIDs for each mode, all passed to VoteClientHandler.onEnd on the client. Every array and list
 * is length-prefixed on the wire. decode reshapes the data to GameMode.COUNT whatever length the
 * server sent.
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

public class VoteEndPacket {
    public final int winnerIdx;
    public final int[] finalCounts;
    public final List<List<UUID>> voters;

    public VoteEndPacket(int winner, int[] counts, List<List<UUID>> voters) {
        this.winnerIdx = winner;
        this.finalCounts = counts;
        this.voters = voters;
    }

    public void encode(FriendlyByteBuf buf) {
        // Сдвиг на 1, чтобы передавать -1 как 0
        buf.m_130130_(winnerIdx + 1);
        buf.m_130130_(finalCounts.length);
        for (int c : finalCounts) buf.m_130130_(c);
        buf.m_130130_(voters.size());
        for (List<UUID> list : voters) {
            buf.m_130130_(list.size());
            for (UUID u : list) buf.m_130077_(u);
        }
    }

    public static VoteEndPacket decode(FriendlyByteBuf buf) {
        // Undoes the shift: a sent 0 becomes -1 and a sent 3 becomes winner 2.
        int win = buf.m_130242_() - 1;
        int len = buf.m_130242_();
        // Counts are always sized to GameMode.COUNT. Extra values are still read, so the buffer
        // stays aligned, and then dropped; missing ones stay 0.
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
        return new VoteEndPacket(win, c, voters);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> VoteClientHandler.onEnd(this)));
        ctx.get().setPacketHandled(true);
    }
}
