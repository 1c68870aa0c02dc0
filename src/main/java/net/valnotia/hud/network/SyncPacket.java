/*
 * Pushes match state from server to client: red and blue kill counts, a time in seconds, and a
 * running flag. These are written and read back in that fixed order, then handed to
 * ClientPacketHandler.apply on the client's main thread.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPacket {
    public final int redKills;
    public final int blueKills;
    public final int timeSeconds;
    public final boolean running;

    public SyncPacket(int red, int blue, int t, boolean running) {
        this.redKills = red;
        this.blueKills = blue;
        this.timeSeconds = t;
        this.running = running;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(redKills);
        buf.m_130130_(blueKills);
        buf.m_130130_(timeSeconds);
        buf.writeBoolean(running);
    }

    /**
     * Reads must mirror encode's order exactly; swapping two lines would swap the values without
     * error, since all three ints go through the same call.
     */
    public static SyncPacket decode(FriendlyByteBuf buf) {
        int r = buf.m_130242_();
        int b = buf.m_130242_();
        int t = buf.m_130242_();
        boolean run = buf.readBoolean();
        return new SyncPacket(r, b, t, run);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Does anything only on a client; on a dedicated server the queued task is empty.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.apply(this)));
        ctx.get().setPacketHandled(true);
    }
}
