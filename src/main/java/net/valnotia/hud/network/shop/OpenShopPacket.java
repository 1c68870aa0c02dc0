/*
 * An empty server-to-client signal that opens the skin shop screen. DistExecutor runs
 * ShopScreen::open from the queued work only on the client distribution.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.shop.ShopScreen;

/** Сервер → клиент: открыть экран магазина скинов. */
public class OpenShopPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static OpenShopPacket decode(FriendlyByteBuf buf) { return new OpenShopPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> ShopScreen::open));
        // Handled right away; the shop opens once the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
