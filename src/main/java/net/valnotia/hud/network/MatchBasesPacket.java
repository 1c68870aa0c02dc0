/*
 * Serialises a valid flag and two 3D positions as seven buffer writes and rebuilds them in the
 * same order on receipt. The handler queues MatchBasesClient.update with the decoded packet on the
 * main thread and marks the packet handled at once.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.MatchBasesClient;

/**
 * Server → клиент: координаты баз матча. valid — есть ли данные о базах.
 */
public final class MatchBasesPacket {

    /**
     * When false, the six coordinates are still written and read, so the wire size stays the same,
     * but they carry no base data.
     */
    public final boolean valid;
    public final double redX, redY, redZ;
    public final double blueX, blueY, blueZ;

    public MatchBasesPacket(boolean valid, double rx, double ry, double rz,
                            double bx, double by, double bz) {
        this.valid = valid;
        this.redX = rx; this.redY = ry; this.redZ = rz;
        this.blueX = bx; this.blueY = by; this.blueZ = bz;
    }

    /**
     * A static encoder taking the packet first; the instance encoders of other packets fit the
     * same method-reference shape in Network.
     */
    public static void encode(MatchBasesPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.valid);
        buf.writeDouble(pkt.redX); buf.writeDouble(pkt.redY); buf.writeDouble(pkt.redZ);
        buf.writeDouble(pkt.blueX); buf.writeDouble(pkt.blueY); buf.writeDouble(pkt.blueZ);
    }

    public static MatchBasesPacket decode(FriendlyByteBuf buf) {
        boolean v = buf.readBoolean();
        // Initializers run left to right, so the reads follow the x, y, z order that encode wrote,
        // red before blue.
        double rx = buf.readDouble(), ry = buf.readDouble(), rz = buf.readDouble();
        double bx = buf.readDouble(), by = buf.readDouble(), bz = buf.readDouble();
        return new MatchBasesPacket(v, rx, ry, rz, bx, by, bz);
    }

    public static void handle(MatchBasesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> MatchBasesClient.update(pkt));
        ctx.get().setPacketHandled(true);
    }
}
