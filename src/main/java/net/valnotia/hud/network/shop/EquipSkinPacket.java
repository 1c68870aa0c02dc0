/*
 * Sends a skin id from client to server to equip it. The constructor turns null into an empty
 * string, and handle runs ShopService.equipSkin for the sender on the server thread.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.shop.ShopService;

/**
 * Клиент просит экипировать скин. Обработку выполняет {@link ShopService#equipSkin};
 * пакет с пустым skinId игнорируется.
 */
public class EquipSkinPacket {

    public final String skinId;

    public EquipSkinPacket(String skinId) { this.skinId = skinId == null ? "" : skinId; }

    public void encode(FriendlyByteBuf buf) { buf.m_130072_(skinId, 64); }

    public static EquipSkinPacket decode(FriendlyByteBuf buf) {
        return new EquipSkinPacket(buf.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        String id = this.skinId;
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Empty ids, including those the constructor made from null, are dropped before they
            // reach equipSkin, and so are packets without a sending player.
            if (sp == null || id.isEmpty()) return;
            ShopService.equipSkin(sp, id);
        });
        c.setPacketHandled(true);
    }
}
