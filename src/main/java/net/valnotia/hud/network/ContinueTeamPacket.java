/*
 * An empty client-to-server signal. Nothing is written to the buffer and decode just builds a new
 * instance. On the main thread, handle asks TeamState to put the sender back into the team it
 * remembers for them.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.TeamState;

/** Клиент → сервер: игрок продолжает за запомненную команду. */
public class ContinueTeamPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static ContinueTeamPacket decode(FriendlyByteBuf buf) { return new ContinueTeamPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            TeamState.continueRememberedTeam(sp);
        });
        c.setPacketHandled(true);
    }
}
