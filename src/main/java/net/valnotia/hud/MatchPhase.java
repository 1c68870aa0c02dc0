package net.valnotia.hud;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.valnotia.hud.network.MatchPhasePacket;
import net.valnotia.hud.network.Network;

/**
 * Server-side current match phase.
 *
 * Phases:
 * <ul>
 *   <li>{@link Phase#IDLE} — lobby waiting for the cycle.</li>
 *   <li>{@link Phase#VOTING} — mode vote in progress.</li>
 *   <li>{@link Phase#COUNTDOWN} — chosen mode + countdown.</li>
 *   <li>{@link Phase#INGAME} — match running.</li>
 * </ul>
 *
 * Server is authoritative; clients mirror via {@link MatchPhasePacket}.
 * Re-broadcasts every second during COUNTDOWN.
 */
public final class MatchPhase {
    private MatchPhase() {}

    /**
     * The ordinal is what goes over the wire, so reordering these constants changes what clients
     * read.
     */
    public enum Phase {
        IDLE, VOTING, COUNTDOWN, INGAME;
    }

    public static volatile Phase phase = Phase.IDLE;
    /** Seconds remaining during COUNTDOWN. Always 0 in other phases. */
    public static volatile int countdownSec = 0;
    /** Display name of the chosen mode — empty outside COUNTDOWN / INGAME. */
    public static volatile String modeName = "";

    /** Internal 1 Hz tick counter. */
    private static int subTickCounter = 0;

    public static void setIdle() {
        phase = Phase.IDLE;
        countdownSec = 0;
        modeName = "";
        broadcast();
    }

    public static void setVoting() {
        phase = Phase.VOTING;
        countdownSec = 0;
        modeName = "";
        broadcast();
    }

    public static void setCountdown(int sec, String mode) {
        phase = Phase.COUNTDOWN;
        countdownSec = Math.max(0, sec);
        modeName = (mode == null) ? "" : mode;
        broadcast();
    }

    public static void setInGame(String mode) {
        phase = Phase.INGAME;
        countdownSec = 0;
        modeName = (mode == null) ? "" : mode;
        broadcast();
    }

    /** Server-thread tick — handles 1 Hz countdown decrement. */
    public static void tick() {
        if (phase != Phase.COUNTDOWN) return;
        // 20 server ticks make one second. The counter only advances during COUNTDOWN and
        // setCountdown doesn't reset it, so the first decrement can arrive early.
        if (++subTickCounter < 20) return;
        subTickCounter = 0;
        // The count stops at 0. Reaching zero does not change the phase here; MatchOrchestrator
        // moves on by its own clock.
        if (countdownSec > 0) {
            countdownSec--;
            broadcast();
        }
    }

    public static void broadcast() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(),
            new MatchPhasePacket(phase.ordinal(), countdownSec, modeName));
    }

    public static void sendTo(ServerPlayer p) {
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
            new MatchPhasePacket(phase.ordinal(), countdownSec, modeName));
    }
}
