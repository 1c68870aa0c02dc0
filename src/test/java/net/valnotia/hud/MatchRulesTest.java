/*
 * Calls the match services directly on one shared game, instead of waiting for the full cycle. The
 * game has five players, split into two teams plus one player with no team. Vote tallying and vote
 * packets are checked by a round trip through an in-memory buffer. Kill scoring is read back from
 * the status line. Spectator cycling, spawn strings and arena-world lookup are checked the same
 * way. Arena lookups rewrite the config file and reload it, then always restore the idle config.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.valnotia.hud.network.VoteEndPacket;
import net.valnotia.hud.network.VoteStartPacket;
import net.valnotia.hud.network.VoteUpdatePacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rules the match jobs rest on (J2, J9, J10, J11, J15, J18): vote, kill scoring, spectator targets, spawns, worlds. */
class MatchRulesTest {

    /**
     * A 600-second lobby wait keeps the cycle in WAIT_LOBBY for the whole class. `arenaFor`
     * appends its arena section to this text.
     */
    private static final String IDLE = "[timing]\nlobby_wait_seconds = 600\n";

    @BeforeAll
    static void boot() {
        start(IDLE);
        join();
        // Dev and Red2 go on team 0 and Blue1 and Blue2 on team 1. Loner is left with no team, so
        // kill and spectator rules can be tested against a player outside any team.
        for (String n : List.of("Red2", "Blue1", "Blue2", "Loner")) run("join " + n);
        TeamState.joinTeam(game.local, 0);
        TeamState.joinTeam(player("Red2"), 0);
        TeamState.joinTeam(player("Blue1"), 1);
        TeamState.joinTeam(player("Blue2"), 1);
        // Two ticks let the team joins settle before any test reads them.
        ticks(2);
    }

    private static ServerPlayer player(String name) {
        return game.server.m_6846_().hostByName(name);
    }

    @Test
    void voteWinnerTiesAndDurationClamp() {
        // The duration is clamped to 3 through 300 seconds, so 1 becomes 3 and 1000 becomes 300.
        VoteState.start(1);
        assertEquals(3, VoteState.secondsRemaining());
        VoteState.start(1000);
        assertEquals(300, VoteState.secondsRemaining());
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
        VoteState.cast(a, 0);
        VoteState.cast(a, 2);   // a later ballot replaces the earlier one
        VoteState.cast(b, 2);
        // Final ballots are a→2, b→2 and c→1, since c's ballot for 3 is out of range. That gives
        // counts [0, 1, 2] and winner 2.
        VoteState.cast(c, 1);
        VoteState.cast(c, 3);   // out of range: dropped
        run("/swhud vote end");
        assertTrue(run("/swhud vote status").contains("counts=[0, 1, 2] winner=2"));
        VoteState.cast(a, 0);   // a closed vote takes no ballots
        assertArrayEquals(new int[] {0, 1, 2}, VoteState.counts());

        VoteState.start(30);
        VoteState.cast(a, 2);
        VoteState.cast(b, 1);
        VoteState.end();
        // Mode 1 and mode 2 each have one ballot, and the tie goes to index 1.
        assertEquals(1, VoteState.getWinnerIdx(), "a tie goes to the lower mode");
        VoteState.start(30);
        VoteState.end();
        assertEquals(-1, VoteState.getWinnerIdx(), "no ballots, no winner");
    }

    @Test
    void voteCountsWidenAndCapOnDecode() {
        UUID u = UUID.randomUUID();
        List<List<UUID>> one = List.of(List.of(u));
        VoteStartPacket s = trip(new VoteStartPacket(30, new int[] {4}, one), VoteStartPacket::encode, VoteStartPacket::decode);
        // A single count is padded with zeros to three modes, and the voter lists are padded with
        // empty lists to match.
        assertArrayEquals(new int[] {4, 0, 0}, s.counts);
        assertEquals(List.of(List.of(u), List.of(), List.of()), s.voters);
        int[] twenty = new int[20];
        twenty[15] = 9;
        s = trip(new VoteStartPacket(30, twenty, one), VoteStartPacket::encode, VoteStartPacket::decode);
        // Twenty counts are cut to 16, so index 15 (value 9) survives. Decoding must still skip
        // the encoded counts it drops, or the voter lists would be read from the wrong place.
        assertEquals(16, s.counts.length);
        assertEquals(9, s.counts[15]);
        assertEquals(List.of(u), s.voters.get(0), "voters still read after the skipped counts");
        VoteUpdatePacket up = trip(new VoteUpdatePacket(9, new int[] {1, 2, 3, 4, 5}, one), VoteUpdatePacket::encode, VoteUpdatePacket::decode);
        // The update packet keeps only the first three of five counts.
        assertArrayEquals(new int[] {1, 2, 3}, up.counts);
        assertEquals(List.of(u), up.voters.get(0));
        VoteEndPacket end = trip(new VoteEndPacket(-1, new int[] {7}, List.of()), VoteEndPacket::encode, VoteEndPacket::decode);
        assertEquals(-1, end.winnerIdx);
        assertArrayEquals(new int[] {7, 0, 0}, end.finalCounts);
        assertEquals(3, end.voters.size());
    }

    private static <T> T trip(T pkt, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        // Encodes into a fresh heap buffer and decodes from that same buffer, so nothing goes over
        // the network.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(pkt, buf);
        return decode.apply(buf);
    }

    @Test
    void killScoring() {
        // Reset clears both scores, so each assertion below starts from RED=0 BLUE=0.
        run("/swhud reset");
        // (a death by the world is KillScoringTest's, J10)
        run("kill Dev Dev");
        assertEquals("RED=0 BLUE=1", score(), "a self-kill scores for the other team");
        run("kill Red2 Dev");
        assertEquals("RED=0 BLUE=1", score(), "a kill within the team scores nothing");
        run("kill Loner Blue1");
        assertEquals("RED=0 BLUE=1", score(), "a victim with no team scores nothing");
        // Stopping the timer turns kill scoring off. The final reset leaves a clean state for the
        // other tests in this class.
        run("/swhud stop");
        run("kill Red2 Blue1");
        assertEquals("RED=0 BLUE=1", score(), "a stopped timer scores nothing");
        run("/swhud reset");
    }

    private static String score() {
        String s = run("/swhud status");
        // Takes the text from "RED=" up to " TIME=". This depends on the status line printing the
        // scores before the time.
        return s.substring(s.indexOf("RED="), s.indexOf(" TIME="));
    }

    @Test
    void spectatorTargetsCycleBothWaysWithWrap() {
        ServerPlayer dev = game.local;
        SpectatorService.cycleTarget(dev, 1);
        // While Dev is not a spectator, cycling leaves Dev's target as Dev.
        assertSame(dev, dev.m_8954_(), "only a spectator cycles");
        dev.m_143403_(GameType.SPECTATOR);
        try {
            // Candidates: the living players of the other team (not Red2, not the team-less Loner).
            assertEquals("Blue2", cycle(dev, -1), "back from no target takes the last");
            assertEquals("Blue1", cycle(dev, 1), "forward wraps to the first");
            assertEquals("Blue2", cycle(dev, 1));
            assertEquals("Blue1", cycle(dev, -1));
            assertEquals("Blue2", cycle(dev, -1), "back wraps to the last");
        } finally {
            // Restores survival mode and sets the target back to the player itself. This runs even
            // if an assertion fails, so later tests get an ordinary player.
            dev.m_143403_(GameType.SURVIVAL);
            dev.m_9213_(dev);
        }
    }

    private static String cycle(ServerPlayer sp, int dir) {
        SpectatorService.cycleTarget(sp, dir);
        return ((ServerPlayer) sp.m_8954_()).m_36316_().getName();
    }

    @Test
    void spawnParsing() {
        assertNull(ServerConfig.parseSpawn("1, 2"), "too few parts");
        assertNull(ServerConfig.parseSpawn("1, up, 3"), "bad number");
        // Three to five comma-separated numbers are accepted, and spaces around them are ignored.
        // A missing yaw or pitch becomes 0.
        assertArrayEquals(new double[] {5, 64, -5, 0, 0}, ServerConfig.parseSpawn("5,64 , -5"), "yaw and pitch default to 0");
        assertArrayEquals(new double[] {5, 64, -5, 90, 0}, ServerConfig.parseSpawn("5, 64, -5, 90"), "pitch defaults to 0");
        // The bad entry is dropped and the valid one is kept, instead of failing the whole list.
        List<double[]> spawns = ServerConfig.parseSpawns(List.of("1, x, 3", "10, 70, 10, 180, 5"));
        assertEquals(1, spawns.size(), "a bad entry is skipped");
        assertArrayEquals(new double[] {10, 70, 10, 180, 5}, spawns.get(0));
    }

    @Test
    void worldLookupByExactIdAndPath() {
        // A bare path takes the minecraft namespace. A namespaced id that matches nothing exactly
        // falls back to matching its path alone.
        assertEquals("minecraft:the_end", arenaFor("minecraft:the_end"), "exact id");
        assertEquals("minecraft:the_end", arenaFor("the_end"), "a bare path takes the minecraft namespace");
        assertEquals("minecraft:the_nether", arenaFor("multiverse:the_nether"), "path in another namespace");
        assertNull(arenaFor("minecraft:nowhere"));
        assertNull(arenaFor("My Arena"), "a name that is no id finds no world, and throws nothing");
    }

    @Test
    void worldLookupByFullIdIgnoresCase() {
        assertEquals("minecraft:the_end", arenaFor("Minecraft:The_End"));
    }

    /** Writes the arena world to the config, reloads it as the loader does, and resolves the arena. */
    private static String arenaFor(String spec) {
        // The `finally` restores the idle config even if the lookup throws, so one test's arena
        // setting never leaks into the next.
        try {
            config(IDLE + "[arena]\nworld = \"" + spec + "\"\n");
            ServerLevel l = MatchOrchestrator.resolveArenaLevel(game.server);
            return l == null ? null : l.m_46472_().m_135782_().toString();
        } finally {
            config(IDLE);
        }
    }

    private static void config(String text) {
        Path f = dir.resolve("config/solomonwarhud-common.toml");
        try {
            Files.writeString(f, text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Writing the file alone changes nothing. The spec is loaded again from it so that
        // `resolveArenaLevel` sees the new world.
        ServerConfig.SPEC.hostLoad(f);
    }
}
