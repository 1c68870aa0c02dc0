/*
 * Carries a case tier id from client to server. Decode rebuilds it from the single field that
 * encode writes. Handle schedules the purchase on the server thread, resolves the id with
 * CaseTier.byId and passes the sender to ShopService.buyCase.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.ShopService;

/**
 * Клиент → сервер: покупка кейса с тиром {@code tierId}. Обработку выполняет
 * {@link ShopService#buyCase}.
 */
public class BuyCasePacket {

    public final String tierId;

    public BuyCasePacket(String tierId) { this.tierId = tierId; }

    /**
     * The 32 here must stay equal to the 32 in decode, or the two sides read the id differently.
     */
    public void encode(FriendlyByteBuf buf) { buf.m_130072_(tierId, 32); }

    public static BuyCasePacket decode(FriendlyByteBuf buf) {
        return new BuyCasePacket(buf.m_130136_(32));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        String id = this.tierId;
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Without a sending player there is no one to act for, so nothing is done. An id that
            // matches no tier still reaches buyCase, as a null tier.
            if (sp == null) return;
            ShopService.buyCase(sp, CaseTier.byId(id));
        });
        c.setPacketHandled(true);
    }
}
