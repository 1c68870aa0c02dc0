package net.valnotia.hud.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.network.MatchPhasePacket;

/**
 * Client-side copy of the match phase.
 * Driven by {@link MatchPhasePacket} from the server.
 */
@OnlyIn(Dist.CLIENT)
public final class MatchPhaseClient {
    private MatchPhaseClient() {}

    /** 0 LOBBY, 1 SELECT_MODE, 2 COUNTDOWN, 3 LIVE. */
    public static volatile int    phase         = 0;
    public static volatile int    countdownSec  = 0;
    public static volatile String modeName      = "";
    public static volatile long   lastUpdateMs  = 0L;
    /** When the countdown packet was received — anchors a smooth local extrapolation. */
    public static volatile long   countdownAnchorMs  = 0L;
    public static volatile int    countdownAnchorVal = 0;

    public static void apply(MatchPhasePacket p) {
        // The previous phase is captured before it is overwritten, so a change into LOBBY can be
        // detected.
        int old = phase;
        phase = p.phaseOrdinal;
        countdownSec = p.countdownSec;
        modeName = p.modeName == null ? "" : p.modeName;
        lastUpdateMs = System.currentTimeMillis();
        countdownAnchorMs  = lastUpdateMs;
        // Every packet restarts the local extrapolation from its own countdownSec.
        countdownAnchorVal = p.countdownSec;

        // Reset the class selection when the phase returns to LOBBY.
        if (old != 0 && phase == 0) ClassScreen.clearSelection();
    }

    /** Live-interpolated countdown so the on-screen timer ticks smoothly between packets. */
    public static int liveCountdown() {
        // Phases other than 2 always report 0.
        if (phase != 2) return 0;
        long elapsed = System.currentTimeMillis() - countdownAnchorMs;
        // For example, anchor 30 with 2.5 s elapsed gives 30 - 2 = 28. Integer division drops
        // partial seconds, and the wall clock is used, so a clock change shifts the result.
        int sec = countdownAnchorVal - (int)(elapsed / 1000);
        return Math.max(0, sec);
    }

    /** True if the local player is currently in the lobby dimension. */
    public static boolean inLobbyWorld() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // The check is a substring match on the lowercased dimension path. Any path containing
        // "lobby", "hub" or "waiting" counts.
        String path = mc.f_91073_.m_46472_().m_135782_().m_135815_().toLowerCase();
        return path.contains("lobby") || path.contains("hub") || path.contains("waiting");
    }
}
