/*
 * Sends a client's team choice to the server as one int side index, written in encode and read
 * back in decode. On the main thread, handle joins the sending player to that side through
 * TeamState.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.TeamState;

/** Клиент → сервер: игрок выбрал команду {@code sideIdx}. */
public class SelectTeamPacket {
    public final int sideIdx;
    public SelectTeamPacket(int sideIdx) { this.sideIdx = sideIdx; }
    public void encode(FriendlyByteBuf buf) { buf.m_130130_(sideIdx); }
    /**
     * The side index is the only thing in the buffer, so this read must mirror the single write in
     * encode.
     */
    public static SelectTeamPacket decode(FriendlyByteBuf buf) {
        return new SelectTeamPacket(buf.m_130242_());
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Without a sender there is no player to place, so the choice is ignored.
            if (sp == null) return;
            TeamState.joinTeam(sp, sideIdx);
        });
        c.setPacketHandled(true);
    }
}
