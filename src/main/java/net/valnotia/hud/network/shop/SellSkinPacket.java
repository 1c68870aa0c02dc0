/*
 * Sends a skin id to the server for sale. Handle schedules ShopService.sellSkin on the server
 * thread with the sending player.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.shop.ShopService;

/**
 * Клиент → сервер: продажа скина {@code skinId}. Обработку выполняет
 * {@link ShopService#sellSkin}.
 */
public class SellSkinPacket {

    public final String skinId;

    public SellSkinPacket(String skinId) { this.skinId = skinId; }

    public void encode(FriendlyByteBuf buf) { buf.m_130072_(skinId, 64); }

    public static SellSkinPacket decode(FriendlyByteBuf buf) {
        return new SellSkinPacket(buf.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        String id = this.skinId;
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Only a missing sender stops the work. Unlike EquipSkinPacket there is no empty-id
            // check, so any decoded id reaches sellSkin.
            if (sp == null) return;
            ShopService.sellSkin(sp, id);
        });
        c.setPacketHandled(true);
    }
}
