/*
 * Runs a single server-wide vote over game modes, with all state held in static fields: a
 * concurrent map from player UUID to chosen mode index, plus flags and timestamps. start resets
 * the vote, clamps its length and broadcasts a start packet. cast records or replaces a player's
 * choice and broadcasts an update. tick must be called periodically to close the vote once the
 * deadline passes, and end then picks the winner and broadcasts it. start, cast and end are
 * synchronized, while tick and the getters read volatile fields without the lock.
 */
package net.valnotia.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.VoteEndPacket;
import net.valnotia.hud.network.VoteStartPacket;
import net.valnotia.hud.network.VoteUpdatePacket;

/**
 * Серверное состояние активно идущего голосования.
 * После {@link #start(int)} сервер шлёт {@link VoteStartPacket} ВСЕМ; при каждом каст-е — {@link VoteUpdatePacket};
 * по окончании таймера {@link #tick()} завершает голосование и шлёт
 * {@link VoteEndPacket} с победителем (или -1 если все воздержались).
 */
public final class VoteState {

    /** uuid → modeIdx. */
    private static final Map<UUID, Integer> votes = new ConcurrentHashMap<>();

    /**
     * Gates cast, tick, end, secondsRemaining and sendStateTo. It is volatile so the
     * unsynchronized readers see writes made under the lock.
     */
    private static volatile boolean active = false;
    private static volatile long endsAtMs = 0L;
    private static volatile long startedAtMs = 0L;
    private static volatile int durationSec = 30;
    /**
     * Kept after end until the next start, so getWinnerIdx still reports the last result; -1 means
     * no winner.
     */
    private static volatile int winnerIdx = -1;

    private VoteState() { /* utility */ }

    public static synchronized void start(int seconds) {
        votes.clear();
        active = true;
        winnerIdx = -1;
        startedAtMs = System.currentTimeMillis();
        // Clamped to 3..300 seconds, so start(1) runs 3 s and start(1000) runs 300 s. The 1000L
        // keeps the deadline arithmetic in long.
        durationSec = Math.max(3, Math.min(300, seconds));
        endsAtMs = startedAtMs + durationSec * 1000L;
        broadcastStart();
    }

    public static synchronized void cast(UUID voter, int modeIdx) {
        if (!active) return;
        if (modeIdx < 0 || modeIdx >= GameMode.COUNT) return;
        // put replaces any earlier vote, so each player counts once and a re-vote moves that vote
        // to the new mode.
        votes.put(voter, modeIdx);
        broadcastUpdate();
    }

    public static synchronized void end() {
        if (!active) return;
        active = false;
        // The winner is fixed before broadcasting so the end packet carries it.
        winnerIdx = pickWinner();
        broadcastEnd();
    }

    /**
     * Если таймер вышел, заканчиваем голосование.
     */
    public static void tick() {
        // Runs without the lock; end re-checks active inside its lock, so a vote that is already
        // closed sends nothing further.
        if (!active) return;
        if (System.currentTimeMillis() >= endsAtMs) {
            end();
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static int getWinnerIdx() {
        return winnerIdx;
    }

    public static int secondsRemaining() {
        if (!active) return 0;
        long left = endsAtMs - System.currentTimeMillis();
        // Rounds up: 1500 ms left gives (1500+999)/1000 = 2, 1 ms gives 1, and a passed deadline
        // clamps to 0.
        return (int) Math.max(0L, (left + 999) / 1000);
    }

    public static int[] counts() {
        int[] c = new int[GameMode.COUNT];
        for (int v : votes.values()) {
            if (v >= 0 && v < c.length) c[v]++;
        }
        return c;
    }

    public static List<List<UUID>> voters() {
        List<List<UUID>> out = new ArrayList<>(GameMode.COUNT);
        for (int i = 0; i < GameMode.COUNT; i++) out.add(new ArrayList<>());
        for (Map.Entry<UUID, Integer> e : votes.entrySet()) {
            int i = e.getValue();
            if (i >= 0 && i < GameMode.COUNT) out.get(i).add(e.getKey());
        }
        return out;
    }

    /**
     * Strict > means ties go to the lowest index, so counts [2,2,1] give 0. Because bestCount
     * starts at 0, a vote with no ballots returns -1.
     */
    private static int pickWinner() {
        int[] c = counts();
        int best = -1, bestCount = 0;
        for (int i = 0; i < c.length; i++) {
            if (c[i] > bestCount) {
                bestCount = c[i];
                best = i;
            }
        }
        // при нулевых голосах победителя нет (-1)
        return best;
    }

    private static void broadcastStart() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server nothing is sent, but the state change has already happened.
        if (server == null) return;
        VoteStartPacket pkt = new VoteStartPacket(durationSec, counts(), voters());
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
    }

    private static void broadcastUpdate() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        VoteUpdatePacket pkt = new VoteUpdatePacket(secondsRemaining(), counts(), voters());
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
    }

    private static void broadcastEnd() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        VoteEndPacket pkt = new VoteEndPacket(winnerIdx, counts(), voters());
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
    }

    public static void sendStateTo(ServerPlayer player) {
        if (!active) return;
        // Unlike broadcastStart, this passes the seconds still left rather than the full duration,
        // so a player who joins late gets the remaining time.
        VoteStartPacket pkt = new VoteStartPacket(secondsRemaining(), counts(), voters());
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }
}
