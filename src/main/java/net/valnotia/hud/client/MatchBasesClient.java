/*
 * Holds the latest base positions for the red and blue sides as static fields. update copies every
 * value from a MatchBasesPacket, and clear marks the data stale.
 */
package net.valnotia.hud.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.network.MatchBasesPacket;

/** Last-known base markers. Updated by {@link net.valnotia.hud.network.MatchBasesPacket}. */
@OnlyIn(Dist.CLIENT)
public final class MatchBasesClient {
    private MatchBasesClient() {}

    public static volatile boolean valid   = false;
    public static volatile double  redX    = 0, redY = 0, redZ = 0;
    public static volatile double  blueX   = 0, blueY = 0, blueZ = 0;

    public static void update(MatchBasesPacket pkt) {
        valid  = pkt.valid;
        redX   = pkt.redX;  redY = pkt.redY;  redZ = pkt.redZ;
        blueX  = pkt.blueX; blueY = pkt.blueY; blueZ = pkt.blueZ;
    }

    /**
     * Only the flag is reset; the coordinates keep their last values until the next update.
     */
    public static void clear() {
        valid = false;
    }
}
