/*
 * Drives a repeating match cycle on the server: WAIT_LOBBY, VOTING, VOTE_REVEAL, TEAM_PICK,
 * INGAME, WIN_SHOW, then back to WAIT_LOBBY. tick is polled, and once the wall-clock deadline in
 * phaseEndsMs has passed it calls enter with the next phase. enter runs that phase's side effects
 * and sets a fresh deadline from ServerConfig. The static helpers it calls empty teams, move
 * players between the configured lobby and arena worlds, hand out class kits, send base markers
 * and the winner screen, and pay tokens. Both worlds are looked up from their configured ids
 * through resolveLevel.
 */
package net.valnotia.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.valnotia.hud.network.MatchBasesPacket;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.OpenWinnerPacket;

public final class MatchOrchestrator {

    /**
     * The constants are in the order tick steps through them, with WIN_SHOW wrapping to
     * WAIT_LOBBY; they are separate from the MatchPhase states that clients are sent.
     */
    public enum Phase {
        WAIT_LOBBY,
        VOTING,
        VOTE_REVEAL,
        TEAM_PICK,
        INGAME,
        WIN_SHOW
    }

    /**
     * Returned by currentPhase and assigned first thing in enter, even when no server is running.
     */
    private static volatile Phase phase = Phase.WAIT_LOBBY;
    /**
     * Epoch milliseconds at which tick advances the cycle; 0 means no deadline, so tick does
     * nothing until enter has run with a live server.
     */
    private static volatile long phaseEndsMs = 0L;
    /**
     * Display name of the voted mode: set in TEAM_PICK, handed to MatchPhase in INGAME, and
     * cleared in WAIT_LOBBY.
     */
    private static volatile String chosenMode = "";

    private MatchOrchestrator() {}

    public static Phase currentPhase() { return phase; }

    public static void onServerStarted() {
        // Log loaded dimensions at startup so admins can pick the right world id
        // for arena_world / lobby_world.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a server nothing is logged, and the enter call below still stores the phase but
        // returns before arming a deadline.
        if (server != null) {
            StringBuilder sb = new StringBuilder("[SW HUD] Loaded dimensions (use one of these in config/solomonwarhud-common.toml):");
            for (ServerLevel level : server.m_129785_()) {
                sb.append("\n  ").append(level.m_46472_().m_135782_());
            }
            ValnoTiaHud.LOG.info(sb.toString());
        }
        enter(Phase.WAIT_LOBBY);
    }

    public static void tick() {
        // A phase moves only one step per call even if the deadline was missed by a lot, because
        // enter sets the next deadline from the current time.
        if (phaseEndsMs == 0L) return;
        if (System.currentTimeMillis() < phaseEndsMs) return;
        switch (phase) {
            case WAIT_LOBBY -> enter(Phase.VOTING);
            case VOTING -> enter(Phase.VOTE_REVEAL);
            case VOTE_REVEAL -> enter(Phase.TEAM_PICK);
            case TEAM_PICK -> enter(Phase.INGAME);
            case INGAME -> enter(Phase.WIN_SHOW);
            case WIN_SHOW -> enter(Phase.WAIT_LOBBY);
        }
    }

    /**
     * Stores the phase, runs that phase's entry work, then sets phaseEndsMs to now plus the
     * configured seconds; for example VOTING_SECONDS of 30 entered at time T makes tick advance at
     * T + 30000 ms. Calling it directly cuts the current phase short.
     */
    public static void enter(Phase next) {
        phase = next;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The phase is already stored here, but with no server the old deadline is left as it was.
        if (server == null) return;
        long now = System.currentTimeMillis();
        switch (next) {
            case WAIT_LOBBY -> {
                // Teams are emptied before players are moved and reset, so the next TEAM_PICK
                // starts with nobody assigned.
                clearAllTeams(server);
                TeamState.clearRemembered();
                MatchState.lastKillers.clear();
                returnAllPlayersToLobby(server);
                restoreSurvivalForAll(server);
                // reset forces running back to true and broadcasts, so setRunning(false) has to
                // follow it to leave the lobby with zero scores and a stopped clock.
                MatchState.reset();
                MatchState.setRunning(false);
                MatchPhase.setIdle();
                chosenMode = "";
                // Multiplying by 1000L makes the product a long, so a large second count does not
                // overflow int during the conversion.
                phaseEndsMs = now + ServerConfig.LOBBY_WAIT_SECONDS.get() * 1000L;
                ValnoTiaHud.LOG.info("[SW HUD] Cycle phase = WAIT_LOBBY ({}s)", ServerConfig.LOBBY_WAIT_SECONDS.get());
            }
            case VOTING -> {
                int sec = ServerConfig.VOTING_SECONDS.get();
                VoteState.start(sec);
                MatchPhase.setVoting();
                phaseEndsMs = now + sec * 1000L;
                ValnoTiaHud.LOG.info("[SW HUD] Cycle phase = VOTING ({}s)", sec);
            }
            case VOTE_REVEAL -> {
                // end is called only while the vote is still active, never on one that is already
                // closed.
                if (VoteState.isActive()) VoteState.end();
                int sec = ServerConfig.VOTE_REVEAL_SECONDS.get();
                phaseEndsMs = now + sec * 1000L;
                ValnoTiaHud.LOG.info("[SW HUD] Cycle phase = VOTE_REVEAL ({}s)", sec);
            }
            case TEAM_PICK -> {
                int winnerIdx = VoteState.getWinnerIdx();
                // A negative winner index, or one fromIndex does not map, falls back to the first
                // entry of GameMode.ALL; for example winnerIdx -1 picks GameMode.ALL[0].
                GameMode winner = winnerIdx >= 0 ? GameMode.fromIndex(winnerIdx) : GameMode.ALL[0];
                if (winner == null) winner = GameMode.ALL[0];
                chosenMode = winner.displayName;
                TeamState.openForAll(server);
                int sec = ServerConfig.TEAM_PICK_SECONDS.get();
                MatchPhase.setCountdown(sec, chosenMode);
                phaseEndsMs = now + sec * 1000L;
                ValnoTiaHud.LOG.info("[SW HUD] Cycle phase = TEAM_PICK ({}s, mode={})", sec, chosenMode);
            }
            case INGAME -> {
                // Players are moved before kits are applied, because applyClassLoadouts only
                // equips players whose current level is the arena.
                teleportPlayersToSpawns(server);
                applyClassLoadouts(server);
                // Respawn instantly + show bases so both teams see where to fight.
                enableImmediateRespawn(server);
                broadcastBases(server);
                // reset loads the kill clock with MATCH_DURATION_SECONDS, the same length used for
                // this phase's deadline, so MatchState's countdown and this timer run side by
                // side.
                MatchState.reset();
                MatchState.setRunning(true);
                MatchPhase.setInGame(chosenMode);
                int sec = ServerConfig.MATCH_DURATION_SECONDS.get();
                phaseEndsMs = now + sec * 1000L;
                ValnoTiaHud.LOG.info("[SW HUD] Cycle phase = INGAME ({}s, mode={})", sec, chosenMode);
            }
            case WIN_SHOW -> {
                // Stopping MatchState first freezes the kill counts that openWinnerScreenForAll
                // reads, since recordDeath stops counting once running is false.
                MatchState.setRunning(false);
                clearBases(server);
                openWinnerScreenForAll(server);
                int sec = ServerConfig.WINNER_SHOW_SECONDS.get();
                phaseEndsMs = now + sec * 1000L;
                ValnoTiaHud.LOG.info("[SW HUD] Cycle phase = WIN_SHOW ({}s, red={}, blue={})", sec, MatchState.redKills, MatchState.blueKills);
            }
        }
    }

    /**
     * Removes every member from each TeamSide team that exists on the scoreboard, skipping missing
     * teams, then sends the team state once.
     */
    public static void clearAllTeams(MinecraftServer server) {
        Scoreboard sb = server.m_129896_();
        for (TeamSide ts : TeamSide.ALL) {
            PlayerTeam t = sb.m_83489_(ts.scoreboardName);
            if (t == null) continue;
            // Names are copied first so the removals do not change the collection being looped
            // over.
            List<String> names = new ArrayList<>(t.m_6809_());
            for (String name : names) {
                sb.m_6519_(name, t);
            }
        }
        TeamState.broadcastUpdate(server);
    }

    /**
     * Gives each online player on a red or blue team the next spawn of that side in turn, wrapping
     * with modulo; three red players with two red spawns get spawns 0, 1, 0. Players with no team,
     * a team name containing neither word, or an empty spawn list stay where they are, and nobody
     * moves if the arena cannot be resolved.
     */
    public static void teleportPlayersToSpawns(MinecraftServer server) {
        ServerLevel arena = resolveLevel(server, ServerConfig.ARENA_WORLD.get());
        if (arena == null) {
            ValnoTiaHud.LOG.warn("[SW HUD] arena world not loaded: {}", ServerConfig.ARENA_WORLD.get());
            return;
        }
        List<double[]> redSpawns = ServerConfig.parseSpawns(ServerConfig.RED_SPAWNS.get());
        List<double[]> blueSpawns = ServerConfig.parseSpawns(ServerConfig.BLUE_SPAWNS.get());
        Scoreboard sb = server.m_129896_();
        int redIdx = 0, blueIdx = 0;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            PlayerTeam team = sb.m_83500_(sp.m_7755_().getString());
            if (team == null) continue;
            String tn = team.m_5758_().toLowerCase();
            List<double[]> list;
            int idx;
            // Red is tested first, so a team whose lowercased name contains both words is treated
            // as red.
            if (tn.contains("red")) { list = redSpawns; idx = redIdx++; }
            else if (tn.contains("blue")) { list = blueSpawns; idx = blueIdx++; }
            else continue;
            if (list.isEmpty()) continue;
            double[] s = list.get(idx % list.size());
            // Each spawn must carry at least five values: three coordinates, then two that are
            // narrowed to float.
            sp.m_8999_(arena, s[0], s[1], s[2], (float) s[3], (float) s[4]);
        }
    }

    /**
     * The class comes from a tag starting with swhud_class_; swhud_class_archer gives the id
     * archer, and the first such tag found ends the search. Players without a tag or with an id
     * ClassLoadoutService does not know are skipped, and a log line is written only when
     * applyToPlayer reports more than zero items.
     */
    public static void applyClassLoadouts(MinecraftServer server) {
        if (server == null) return;
        ServerLevel arena = resolveLevel(server, ServerConfig.ARENA_WORLD.get());
        if (arena == null) return;
        ResourceLocation arenaDim = arena.m_46472_().m_135782_();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // Only give class kits to people who actually entered the arena —
            // lobby residents (or anyone in a different dim) keep their own gear.
            if (!sp.m_284548_().m_46472_().m_135782_().equals(arenaDim)) continue;
            // Find the player's class from tags swhud_class_<id>.
            String classId = null;
            for (String tag : sp.m_19880_()) {
                if (tag.startsWith("swhud_class_")) { classId = tag.substring("swhud_class_".length()); break; }
            }
            if (classId == null) continue;
            if (!ClassLoadoutService.exists(classId)) continue;
            int n = ClassLoadoutService.applyToPlayer(sp, classId);
            if (n > 0) ValnoTiaHud.LOG.info("[SW HUD] applied class '{}' to {} ({} items)", classId, sp.m_7755_().getString(), n);
        }
    }

    /**
     * Sends every client the mean position of each side's spawn list as its base; red spawns at x
     * 0 and x 10 give a red base at x 5. The empty-list check also keeps centerOf from being
     * called with nothing to average.
     */
    public static void broadcastBases(MinecraftServer server) {
        if (server == null) return;
        List<double[]> red = ServerConfig.parseSpawns(ServerConfig.RED_SPAWNS.get());
        List<double[]> blue = ServerConfig.parseSpawns(ServerConfig.BLUE_SPAWNS.get());
        if (red.isEmpty() || blue.isEmpty()) {
            // Spawns missing for a team — explicitly hide any previous bases.
            clearBases(server);
            return;
        }
        double[] r = centerOf(red);
        double[] b = centerOf(blue);
        MatchBasesPacket pkt = new MatchBasesPacket(true, r[0], r[1], r[2], b[0], b[1], b[2]);
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
    }

    public static void clearBases(MinecraftServer server) {
        if (server == null) return;
        // A false first argument marks the bases as hidden, and the coordinates are then all zero.
        MatchBasesPacket pkt = new MatchBasesPacket(false, 0, 0, 0, 0, 0, 0);
        Network.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
    }

    /**
     * Averages x, y and z separately; the list must not be empty, which broadcastBases checks
     * before calling.
     */
    private static double[] centerOf(List<double[]> spawns) {
        double sx = 0, sy = 0, sz = 0;
        for (double[] s : spawns) { sx += s[0]; sy += s[1]; sz += s[2]; }
        int n = spawns.size();
        return new double[] { sx / n, sy / n, sz / n };
    }

    /**
     * Sets the game rule referenced here to true on every loaded level, not only the arena, and
     * nothing in this class sets it back.
     */
    public static void enableImmediateRespawn(MinecraftServer server) {
        if (server == null) return;
        for (ServerLevel level : server.m_129785_()) {
            level.m_46469_().m_46170_(net.minecraft.world.level.GameRules.f_46156_)
                .m_46246_(true, server);
        }
    }

    public static void restoreSurvivalForAll(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // Only players in spectator mode are switched to survival and taken out of
            // death-spectate; players in any other mode keep theirs.
            if (sp.f_8941_.m_9290_() != GameType.SPECTATOR) continue;
            sp.m_143403_(GameType.SURVIVAL);
            SpectatorService.exitDeathSpectate(sp);
        }
    }

    public static void returnAllPlayersToLobby(MinecraftServer server) {
        ServerLevel lobby = resolveLevel(server, ServerConfig.LOBBY_WORLD.get());
        if (lobby == null) {
            ValnoTiaHud.LOG.warn("[SW HUD] lobby world not loaded: {}", ServerConfig.LOBBY_WORLD.get());
            return;
        }
        double[] s = ServerConfig.parseSpawn(ServerConfig.LOBBY_SPAWN.get());
        // An unparsable lobby spawn stops the move without a log line, unlike an unresolved lobby
        // world.
        if (s == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            sp.m_8999_(lobby, s[0], s[1], s[2], (float) s[3], (float) s[4]);
        }
    }

    /**
     * Decides the result from the kill counts and sends each online player who has a team a
     * personal winner packet plus tokens; untracked players get neither. With red 7 and blue 4,
     * red wins with colour 0xFFFF6464, red members get 100 tokens and see 7 kills, 4 deaths and
     * 5600 for kills times 800, while blue members get 25 and see 4 kills and 7 deaths. On a tie
     * nobody wins, everyone gets 25, and the neutral colour is sent.
     */
    public static void openWinnerScreenForAll(MinecraftServer server) {
        ServerPlayer mvp = pickMvp(server);
        int winningKills = Math.max(MatchState.redKills, MatchState.blueKills);
        int losingKills = Math.max(0, Math.min(MatchState.redKills, MatchState.blueKills));
        String winningTeam = (MatchState.redKills > MatchState.blueKills) ? "red"
            : (MatchState.blueKills > MatchState.redKills) ? "blue" : null;
        int winnerColor = winningTeam == null ? 0xFFFFDC64
                : "red".equals(winningTeam) ? 0xFFFF6464 : 0xFF6496FF;

        // Reward by final scoreboard team membership.
        Scoreboard sb = server.m_129896_();
        final int winnerReward = 100;
        final int loserReward = 25;
        final int mvpBonus = 50;
        java.util.UUID mvpUuid = mvp == null ? new java.util.UUID(0, 0) : mvp.m_20148_();
        String mvpName = mvp == null ? "" : mvp.m_7755_().getString();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            PlayerTeam team = sb.m_83500_(sp.m_7755_().getString());
            if (team == null) continue;
            String tn = team.m_5758_().toLowerCase();
            // Team names are matched by substring, so any team whose name contains red or blue
            // counts for that side.
            boolean victory = winningTeam != null && tn.contains(winningTeam);
            int reward = victory ? winnerReward : loserReward;
            // The MVP bonus stacks on the winner reward, giving 150 tokens.
            if (mvp != null && sp.m_20148_().equals(mvp.m_20148_())) reward += mvpBonus;
            net.valnotia.hud.shop.ShopService.grantTokens(sp, reward);
            int teamKills = victory ? winningKills : losingKills;
            int teamDeaths = victory ? losingKills : winningKills;
            OpenWinnerPacket pkt = new OpenWinnerPacket(victory, winnerColor, mvpUuid, mvpName,
                    teamKills, teamDeaths, teamKills * 800, victory ? 450 : 100,
                    30, victory ? 80 : 45, reward);
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
        }
    }

    /**
     * Returns the first online player whose whole team name equals red or blue, ignoring case, for
     * the side with more kills, unlike the substring checks used elsewhere; a tie or no such
     * player gives null, and then no bonus is paid.
     */
    private static ServerPlayer pickMvp(MinecraftServer server) {
        String winningTeamName;
        if (MatchState.redKills > MatchState.blueKills) winningTeamName = "red";
        else if (MatchState.blueKills > MatchState.redKills) winningTeamName = "blue";
        else return null;
        Scoreboard sb = server.m_129896_();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            PlayerTeam team = sb.m_83500_(sp.m_7755_().getString());
            if (team != null && team.m_5758_().equalsIgnoreCase(winningTeamName)) {
                return sp;
            }
        }
        return null;
    }

    public static net.minecraft.server.level.ServerLevel resolveArenaLevel(MinecraftServer server) {
        return resolveLevel(server, ServerConfig.ARENA_WORLD.get());
    }

    /** Public resolver for the lobby world. */
    public static net.minecraft.server.level.ServerLevel resolveLobbyLevel(MinecraftServer server) {
        return resolveLevel(server, ServerConfig.LOBBY_WORLD.get());
    }

    /**
     * Checks whether the given level is the configured arena world.
     * The configured {@code arena_world} value may be a full id
     * ({@code my:cool_world}) or a bare path ({@code cool_world}); both
     * forms are resolved via {@link #resolveLevel}.
     */
    public static boolean isArenaLevel(net.minecraft.server.level.ServerLevel level) {
        if (level == null) return false;
        MinecraftServer server = level.m_7654_();
        net.minecraft.server.level.ServerLevel arena = resolveArenaLevel(server);
        // Dimension keys are compared, so the answer does not depend on the two levels being the
        // same object.
        return arena != null && arena.m_46472_().equals(level.m_46472_());
    }

    /**
     * Same idea but for a {@link ResourceKey} — useful where the target
     * isn't wrapped in a {@link net.minecraft.server.level.ServerLevel}.
     */
    public static boolean isArenaDimension(MinecraftServer server,
                                           net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
        if (server == null || dim == null) return false;
        net.minecraft.server.level.ServerLevel arena = resolveArenaLevel(server);
        return arena != null && arena.m_46472_().equals(dim);
    }

    /**
     * Lookup order is exact id (the spec lowercased), then path only ignoring case. A bare
     * spec gets the "minecraft" namespace for the exact lookup. If several namespaces share a
     * path, the first loaded level in iteration order wins.
     */
    private static net.minecraft.server.level.ServerLevel resolveLevel(MinecraftServer server, String spec) {
        // A null or empty spec returns null without any log line, unlike a spec that names no
        // loaded level.
        if (spec == null || spec.isEmpty()) return null;
        spec = spec.toLowerCase(); // ids are lowercase; a capital letter would not parse
        net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.m_135820_(spec);
        // No level id holds a character that still fails to parse, so such a spec resolves to nothing.
        if (loc == null) return null;
        // Exact-id match first.
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> key =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, loc);
        net.minecraft.server.level.ServerLevel exact = server.m_129880_(key);
        if (exact != null) return exact;
        // Lenient fallbacks.
        String wantedPath = loc.m_135815_().toLowerCase();
        // 1) path-only match — e.g. "arena" against "bedwars:arena".
        for (net.minecraft.server.level.ServerLevel l : server.m_129785_()) {
            net.minecraft.resources.ResourceLocation rl = l.m_46472_().m_135782_();
            if (rl.m_135815_().equalsIgnoreCase(wantedPath)) return l;
        }
        // 2) Nothing matched. Log the dimensions we DID load so the admin
        //    can update the config.
        StringBuilder sb = new StringBuilder("[SW HUD] dimension '" + spec + "' not found. Loaded dimensions:");
        for (net.minecraft.server.level.ServerLevel l : server.m_129785_()) {
            sb.append("\n  ").append(l.m_46472_().m_135782_());
        }
        ValnoTiaHud.LOG.warn(sb.toString());
        // Every caller in this class treats null as a missing world and skips its work.
        return null;
    }
}
