/*
 * Carries one mode vote from a client to the server. The index goes into the buffer in encode and
 * is read back in decode. On the server's main thread, handle records it in VoteState under the
 * sending player's UUID.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.VoteState;

/** Клиент → сервер: игрок голосует за режим {@code modeIdx}. */
public class CastVotePacket {
    public final int modeIdx;
    public CastVotePacket(int modeIdx) { this.modeIdx = modeIdx; }
    public void encode(FriendlyByteBuf buf) { buf.m_130130_(modeIdx); }
    public static CastVotePacket decode(FriendlyByteBuf buf) {
        return new CastVotePacket(buf.m_130242_());
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // With no sending player in the context there is no one to vote for, so nothing is
            // recorded.
            if (sp == null) return;
            VoteState.cast(sp.m_20148_(), modeIdx);
        });
        c.setPacketHandled(true);
    }
}
