/*
 * Sends a spectating player's request to move to another target. The client encodes one int
 * direction, and the server handler, on the main thread, passes it unchanged to
 * SpectatorService.cycleTarget for the sender.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.SpectatorService;

/** Client → server: смена цели спектатора. */
public class SpectatorCyclePacket {
    public final int direction;

    public SpectatorCyclePacket(int direction) {
        this.direction = direction;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(direction);
    }

    public static SpectatorCyclePacket decode(FriendlyByteBuf buf) {
        return new SpectatorCyclePacket(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        final int dir = direction;
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Packets with no sending player are ignored. No range check is made on dir here.
            if (sp == null) return;
            SpectatorService.cycleTarget(sp, dir);
        });
        c.setPacketHandled(true);
    }
}
