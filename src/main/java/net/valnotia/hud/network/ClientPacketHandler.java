/*
 * Copies red kills, blue kills, time in seconds and the running flag of a SyncPacket into a single
 * HudData.update call.
 */
package net.valnotia.hud.network;

import net.valnotia.hud.client.HudData;

/** Клиентская сторона пакета синхронизации HUD. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {}
    public static void apply(SyncPacket pkt) {
        HudData.update(pkt.redKills, pkt.blueKills, pkt.timeSeconds, pkt.running);
    }
}
