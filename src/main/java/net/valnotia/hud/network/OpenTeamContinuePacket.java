/*
 * Carries one int to the client and opens TeamContinueScreen for that index on the main thread.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.TeamContinueScreen;

public class OpenTeamContinuePacket {
    public final int sideIdx;
    public OpenTeamContinuePacket(int sideIdx) { this.sideIdx = sideIdx; }
    public void encode(FriendlyByteBuf buf) { buf.m_130130_(sideIdx); }
    public static OpenTeamContinuePacket decode(FriendlyByteBuf buf) {
        return new OpenTeamContinuePacket(buf.m_130242_());
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The field is copied into a local for the queued lambda. On a dedicated server
        // DistExecutor skips the inner call and only the handled flag is set.
        int idx = sideIdx;
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> TeamContinueScreen.open(idx)));
        ctx.get().setPacketHandled(true);
    }
}
