/*
 * An empty client-to-server signal sent when a player opens their inventory. On the main thread,
 * handle tells ShopService to clear that player's new-item markers, and it does nothing when the
 * context has no sender.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.shop.ShopService;

/** Клиент → сервер: игрок открыл инвентарь, значки «новое» снимаются. */
public class MarkInventorySeenPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static MarkInventorySeenPacket decode(FriendlyByteBuf buf) { return new MarkInventorySeenPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            ShopService.markInventorySeen(sp);
        });
        c.setPacketHandled(true);
    }
}
