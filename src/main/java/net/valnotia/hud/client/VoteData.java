/*
 * Holds the latest vote state as static volatile fields for client code to read. onStart, onUpdate
 * and onEnd overwrite those fields from server data, and clear resets them all. A local deadline,
 * endsAtMs, lets liveSecondsRemaining count down smoothly between updates.
 */
package net.valnotia.hud.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.GameMode;

/**
 * Client-side cache for the in-progress vote. Also holds myVote (this player's
 * selected mode).
 */
@OnlyIn(Dist.CLIENT)
public final class VoteData {
    private VoteData() {}

    public static volatile boolean active = false;
    public static volatile int  secondsRemaining = 0;
    public static volatile int[] counts = new int[GameMode.COUNT];
    /**
     * Starts with one empty list per GameMode index, so per-mode lookups work before any vote
     * arrives.
     */
    public static volatile List<List<UUID>> voters = empty();
    public static volatile int winnerIdx = -1;
    public static volatile long startedAtMs = 0L;
    public static volatile long endedAtMs   = 0L;
    /** Wall-clock deadline for the countdown animation. Set from server's seconds. */
    public static volatile long endsAtMs = 0L;

    /** This player's selected mode, -1 if none. */
    public static volatile int myVote = -1;

    private static List<List<UUID>> empty() {
        List<List<UUID>> l = new ArrayList<>();
        for (int i = 0; i < GameMode.COUNT; i++) l.add(new ArrayList<>());
        return l;
    }

    public static void onStart(int duration, int[] newCounts, List<List<UUID>> newVoters) {
        active = true;
        winnerIdx = -1;
        endedAtMs = 0;
        startedAtMs = System.currentTimeMillis();
        // Multiplying by 1000L keeps the millisecond arithmetic in long.
        endsAtMs = startedAtMs + duration * 1000L;
        secondsRemaining = duration;
        counts = newCounts;
        voters = newVoters;
        // A new vote discards this player's previous selection.
        myVote = -1;
    }

    public static void onUpdate(int sec, int[] newCounts, List<List<UUID>> newVoters) {
        secondsRemaining = sec;
        // Re-anchors the deadline to now on each update, correcting drift between client and
        // server clocks.
        endsAtMs = System.currentTimeMillis() + sec * 1000L;
        counts = newCounts;
        voters = newVoters;
    }

    /**
     * endsAtMs is left as is; liveSecondsRemaining still returns 0 because active becomes false.
     */
    public static void onEnd(int winner, int[] newCounts, List<List<UUID>> newVoters) {
        active = false;
        winnerIdx = winner;
        counts = newCounts;
        voters = newVoters;
        secondsRemaining = 0;
        endedAtMs = System.currentTimeMillis();
    }

    /** Smooth countdown value for the HUD. */
    public static int liveSecondsRemaining() {
        if (!active) return 0;
        long left = endsAtMs - System.currentTimeMillis();
        // Rounds up: 1500 ms left shows 2, 1 ms shows 1, and 0 or less shows 0.
        return (int) Math.max(0, (left + 999) / 1000);
    }

    /**
     * Restores every field to its initial value, including fresh per-mode voter lists.
     */
    public static void clear() {
        active = false;
        winnerIdx = -1;
        secondsRemaining = 0;
        startedAtMs = 0;
        endedAtMs = 0;
        endsAtMs = 0;
        counts = new int[GameMode.COUNT];
        voters = empty();
        myVote = -1;
    }
}
