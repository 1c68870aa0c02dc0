/*
 * Reports a case opening back to the client. Encode writes the tier id, the skin id and the
 * duplicate flag in that order, decode reads them in the same order, and handle starts
 * CaseRevealOverlay with them.
 */
package net.valnotia.hud.network.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.shop.CaseRevealOverlay;

/**
 * Сервер→клиент: результат открытия кейса. На клиенте передаётся в
 * {@link CaseRevealOverlay#start}.
 */
public class OpenCaseResultPacket {

    public final String tierId;
    public final String skinId;
    /** true = выпавший скин у игрока уже был. */
    public final boolean duplicate;

    public OpenCaseResultPacket(String tierId, String skinId, boolean duplicate) {
        this.tierId = tierId;
        this.skinId = skinId;
        this.duplicate = duplicate;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(tierId, 32);
        buf.m_130072_(skinId, 64);
        buf.writeBoolean(duplicate);
    }

    public static OpenCaseResultPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads happen in the order encode wrote
        // the fields.
        return new OpenCaseResultPacket(buf.m_130136_(32), buf.m_130136_(64), buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the overlay call only on the client distribution, so a dedicated
        // server never touches the client-only class.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CaseRevealOverlay.start(tierId, skinId, duplicate)));
        ctx.get().setPacketHandled(true);
    }
}
