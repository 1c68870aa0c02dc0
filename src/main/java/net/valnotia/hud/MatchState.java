/*
 * Holds the server's kill count for each side, a seconds countdown and a running flag, and sends
 * them to every client as a SyncPacket after each update. tick lowers the countdown once every
 * twenty calls while running and stops the match when it reaches zero. recordDeath remembers each
 * player's last killer and, only while running, credits a point to a side chosen by teamOf.
 * MatchOrchestrator calls reset and setRunning as its cycle moves on.
 */
package net.valnotia.hud;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.SyncPacket;

/**
 * Server-side match state. Only the server holds truth; clients
 * receive periodic and on-change {@link SyncPacket}s.
 */
public final class MatchState {
    private MatchState() {}

    public static volatile int redKills = 0;
    public static volatile int blueKills = 0;
    public static volatile int timeSeconds = 0;
    /**
     * Starts true, so the clock runs and deaths count before any reset or setRunning call.
     */
    public static volatile boolean running = true;

    /** Maps a player's UUID to the UUID of the player who last killed them. */
    public static final Map<UUID, UUID> lastKillers = new ConcurrentHashMap<>();

    /**
     * Counts tick calls between decrements; reset clears it so a new match's first second takes a
     * full twenty calls.
     */
    private static int subTickCounter = 0;

    /** Called once per server tick. Decrements time once per second. */
    public static void tick() {
        if (!running) return;
        if (++subTickCounter < 20) return;
        subTickCounter = 0;
        // When the clock goes from 1 to 0, running turns false and one last broadcast carries
        // that; later calls return at the running check.
        if (timeSeconds > 0) {
            timeSeconds--;
            if (timeSeconds == 0) running = false;
            broadcast();
        }
    }

    public static void reset() {
        redKills = 0;
        blueKills = 0;
        // Also sets running to true, so a caller that wants a stopped clock must call
        // setRunning(false) afterwards.
        timeSeconds = ServerConfig.MATCH_DURATION_SECONDS.get();
        subTickCounter = 0;
        running = true;
        broadcast();
    }

    public static void setRunning(boolean run) {
        running = run;
        broadcast();
    }

    /**
     * Negative values are clamped, so setRed(-3) leaves redKills at 0.
     */
    public static void setRed(int v) { redKills = Math.max(0, v); broadcast(); }
    public static void setBlue(int v) { blueKills = Math.max(0, v); broadcast(); }

    /** Returns "red" / "blue" based on scoreboard team name, or null. */
    public static String teamOf(LivingEntity ent) {
        PlayerTeam t = (PlayerTeam) ent.m_5647_();
        if (t == null) return null;
        String n = t.m_5758_().toLowerCase();
        // Red is tested first, so a name matching both sides counts as red; the one-letter forms
        // must be the whole name, so a team named r is red but one named rb gets null.
        if (n.contains("red") || n.contains("красн") || n.equals("r")) return "red";
        if (n.contains("blue") || n.contains("син")   || n.equals("b")) return "blue";
        return null;
    }

    /** LivingDeathEvent handler: increments kill counter and remembers last killer. */
    public static void recordDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player victim = (Player) event.getEntity();
        Player killer = null;
        // A death the victims cause themselves is treated as having no killer.
        if (event.getSource().m_7639_() instanceof Player p && p != victim) {
            killer = p;
        }
        // The map is updated even when the match is not running, and a death with no player killer
        // removes any older entry.
        if (killer != null) {
            lastKillers.put(victim.m_20148_(), killer.m_20148_());
        } else {
            lastKillers.remove(victim.m_20148_());
        }
        if (!running) return;
        String victimTeam = teamOf(victim);
        if (victimTeam == null) return;
        String killerTeam = killer != null ? teamOf(killer) : null;
        // With no killing player, or a killer on neither side, the victim's opposite side gets the
        // point; a death to a teammate gives no point but is still broadcast.
        if (killerTeam == null) {
            // Environmental / unknown — give the kill to the opposite team.
            if ("red".equals(victimTeam)) blueKills++;
            else if ("blue".equals(victimTeam)) redKills++;
        } else if (!killerTeam.equals(victimTeam)) {
            if ("red".equals(killerTeam)) redKills++;
            else if ("blue".equals(killerTeam)) blueKills++;
        }
        broadcast();
    }

    public static void broadcast() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        SyncPacket pkt = new SyncPacket(redKills, blueKills, timeSeconds, running);
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
    }

    public static void sendTo(ServerPlayer player) {
        SyncPacket pkt = new SyncPacket(redKills, blueKills, timeSeconds, running);
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }
}
