/*
 * An empty server-to-client signal that opens the class selection screen. handle queues work in
 * which DistExecutor calls ClassScreen::open only on the client distribution, so a server never
 * loads the screen class.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.ClassScreen;

/** Сервер → клиент: открыть меню выбора класса. */
public class OpenClassMenuPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static OpenClassMenuPacket decode(FriendlyByteBuf buf) { return new OpenClassMenuPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> ClassScreen::open));
        // The packet counts as handled at once; the screen itself opens later, when the queued
        // work runs.
        ctx.get().setPacketHandled(true);
    }
}
