/*
 * Sends a phase ordinal, a countdown in seconds and a mode name to the client. There the whole
 * packet is handed to MatchPhaseClient.apply on the main thread.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.MatchPhaseClient;

/** Фаза матча + обратный отсчёт до следующей фазы. */
public class MatchPhasePacket {
    public final int phaseOrdinal;   // порядковый номер фазы
    public final int countdownSec;   // секунды обратного отсчёта
    public final String modeName;    // название режима, пусто если не задано
    public MatchPhasePacket(int phaseOrdinal, int countdownSec, String modeName) {
        this.phaseOrdinal = phaseOrdinal; this.countdownSec = countdownSec;
        // A null name becomes an empty string, so encode never has to write null.
        this.modeName = modeName == null ? "" : modeName;
    }
    public void encode(FriendlyByteBuf buf) {
        // The write order must match decode exactly: phase, then countdown, then name, with the
        // same bound of 64 passed on both sides.
        buf.m_130130_(phaseOrdinal); buf.m_130130_(countdownSec); buf.m_130072_(modeName, 64);
    }
    public static MatchPhasePacket decode(FriendlyByteBuf buf) {
        int ord = buf.m_130242_(); int sec = buf.m_130242_(); String name = buf.m_130136_(64);
        return new MatchPhasePacket(ord, sec, name);
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The packet itself is passed on, so MatchPhaseClient.apply reads these final fields when
        // the queued work runs on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> MatchPhaseClient.apply(this)));
        ctx.get().setPacketHandled(true);
    }
}
