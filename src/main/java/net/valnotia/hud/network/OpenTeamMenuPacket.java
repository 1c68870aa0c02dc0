/*
 * An empty server-to-client signal that opens the team selection screen. The queued work lets
 * DistExecutor reach TeamScreen::open only on the client distribution.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.TeamScreen;

/** Сервер → клиент: открыть меню выбора команды. */
public class OpenTeamMenuPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static OpenTeamMenuPacket decode(FriendlyByteBuf buf) { return new OpenTeamMenuPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> TeamScreen::open));
        // Marked handled immediately; the screen appears when the queued work runs on the main
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
