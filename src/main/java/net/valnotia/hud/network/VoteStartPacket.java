/*
 * Opens a mode vote on clients with its duration, the current counts, and the voter UUIDs per
 * mode; VoteClientHandler.onStart receives it on the client. encode writes each length before its
 * items so decode can read any size. decode then pads both the counts and the voter lists to at
 * least GameMode.COUNT.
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

public class VoteStartPacket {
    public final int durationSec;
    public final int[] counts;
    public final List<List<UUID>> voters;

    public VoteStartPacket(int duration, int[] counts, List<List<UUID>> voters) {
        this.durationSec = duration;
        this.counts = counts;
        this.voters = voters;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(durationSec);
        buf.m_130130_(counts.length);
        for (int c : counts) buf.m_130130_(c);
        buf.m_130130_(voters.size());
        for (List<UUID> list : voters) {
            buf.m_130130_(list.size());
            for (UUID u : list) buf.m_130077_(u);
        }
    }

    public static VoteStartPacket decode(FriendlyByteBuf buf) {
        int dur = buf.m_130242_();
        int len = buf.m_130242_();
        // The counts array takes at most 16 entries; values past that are read to keep the buffer
        // aligned and then dropped.
        int[] c = new int[Math.min(len, 16)];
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
        // Гарантируем размер списков не меньше COUNT
        while (voters.size() < GameMode.COUNT) voters.add(new ArrayList<>());
        // Pads a short array with zeros: with 2 counts sent, indexes 0 and 1 keep their values and
        // the rest up to GameMode.COUNT are 0. An array already at or above COUNT is left as
        // decoded.
        if (c.length < GameMode.COUNT) {
            int[] n = new int[GameMode.COUNT];
            System.arraycopy(c, 0, n, 0, Math.min(c.length, n.length));
            c = n;
        }
        return new VoteStartPacket(dur, c, voters);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> VoteClientHandler.onStart(this)));
        ctx.get().setPacketHandled(true);
    }
}
