/*
 * Asks the server to open a case of the given tier. The id travels as one string, and handle
 * queues work on the server thread that resolves it with CaseTier.byId and hands the sender and
 * tier to ShopService.openCase.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.ShopService;

/**
 * Клиент → сервер: открытие кейса с тиром {@code tierId}. Обработку выполняет
 * {@link ShopService#openCase}.
 */
public class OpenCasePacket {

    public final String tierId;

    public OpenCasePacket(String tierId) { this.tierId = tierId; }

    public void encode(FriendlyByteBuf buf) { buf.m_130072_(tierId, 32); }

    public static OpenCasePacket decode(FriendlyByteBuf buf) {
        return new OpenCasePacket(buf.m_130136_(32));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        String id = this.tierId;
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // The work is skipped when no player sent the packet. An id that matches no tier is
            // passed on as null, not rejected here.
            if (sp == null) return;
            ShopService.openCase(sp, CaseTier.byId(id));
        });
        c.setPacketHandled(true);
    }
}
