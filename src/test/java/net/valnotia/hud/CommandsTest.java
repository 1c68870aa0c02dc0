/*
 * Runs the /swhud admin commands as the local player in one booted game and checks what each
 * reaches: the server's reply text, the rendered frame, the client HUD fields and files under the
 * game directory. boot starts the game idle and joins the local player once for the whole class.
 * All tests therefore share one server, so scores, joined players, tokens and class files persist
 * between them unless a test resets them.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1–J8: the admin commands, typed by the local player (level 4), reach the state, the clients and the files. */
class CommandsTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void scoreCommandsReachTheHud() {
        // Tests declare no order, so an earlier test may have changed the scores; resetting first
        // makes 7 the only red value.
        run("/swhud reset");
        run("/swhud setred 7");
        assertTrue(run("/swhud status").contains("RED=7 BLUE=0"));
        // The score reaches the client by packet, so reading the HUD field in the same tick could
        // still see the old value.
        ticks(1);
        assertEquals(7, net.valnotia.hud.client.HudData.redKills); // SyncPacket reached the client's HUD
    }

    /** J2 */
    @Test
    void voteStartStatusEnd() {
        assertTrue(run("/swhud vote start").contains("vote started (30s)"));
        assertTrue(frame().contains("ВЫБОР РЕЖИМА"));
        assertTrue(run("/swhud vote status").contains("active=true left=30s"));
        // Starting again while a vote runs is not refused; it replaces the timer, 30 becoming 45.
        run("/swhud vote start 45");
        assertTrue(run("/swhud vote status").contains("active=true left=45s"));
        run("/swhud vote end");
        assertTrue(run("/swhud vote status").contains("active=false"));
        assertTrue(frame().contains("Голосование завершено"));
    }

    /** J3 */
    @Test
    void testResultScreensOpenForTheCaller() {
        run("/swhud test winner");
        // Polls for up to 3 seconds, because the screen's text appears as it animates rather than
        // at once.
        until(() -> frame().contains("ВЫ ПОБЕДИЛИ"), 3);
        run("/swhud test loser");
        until(() -> frame().contains("ВЫ ПРОИГРАЛИ"), 3);
        run("/swhud test winner_levelup");
        until(() -> frame().contains("ВЫ ПОБЕДИЛИ"), 3);
    }

    /** J4 */
    @Test
    void openMenusForTargets() {
        run("join Bob");
        // @a reaches both Dev and Bob, but only the local client's frame can be inspected, so the
        // check is on Dev's screen.
        assertTrue(run("/swhud open team @a").contains("team menu opened for"));
        assertTrue(frame().startsWith("TeamScreen"));
        run("/swhud open class @s");
        assertTrue(frame().startsWith("ClassScreen"));
        run("/swhud open shop Dev");
        assertTrue(frame().startsWith("ShopScreen"));
    }

    /** J5 */
    @Test
    void tokensGiveShowAndProfileFile() throws IOException {
        run("join Tok");
        assertTrue(run("/swhud tokens give Tok 120").contains("+120 tokens to 1 player(s)"));
        assertTrue(run("/swhud tokens show Tok").contains("Tok has 120 tokens"));
        // An offline player's UUID is derived from "OfflinePlayer:" plus the name, which is also
        // how the profile file is named.
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Tok".getBytes(StandardCharsets.UTF_8));
        // The file already holds 120 right after the give, with no server stop needed to write it.
        assertTrue(Files.readString(dir.resolve("swhud_profiles/" + id + ".json")).contains("\"tokens\": 120"));
    }

    /** J6 */
    @Test
    void classSnapshotApplyShowClearList() {
        run("join Bob");
        run("/swhud giveskin awm_gold");
        // The snapshot saves the caller's current inventory, which now includes the gold AWM given
        // just before.
        assertTrue(run("/swhud class snapshot sniper").contains("saved class 'sniper'"));
        Path file = dir.resolve("config/solomonwarhud-classes/sniper.dat");
        assertTrue(Files.exists(file));
        assertTrue(run("/swhud class list").contains("sniper"));
        assertTrue(run("/swhud class show sniper").contains("Золотой AWM"));
        run("/swhud class apply sniper Bob");
        assertTrue(run("inv Bob").contains("superbwarfare:awm"));
        // With no player named, the class is applied to the caller.
        assertTrue(run("/swhud class apply sniper").contains("applied 'sniper'"));
        assertTrue(run("/swhud class clear sniper").contains("cleared class 'sniper'"));
        // Clearing removes the file on disk, not only the listing.
        assertFalse(Files.exists(file));
        assertTrue(run("/swhud class show sniper").contains("no such class"));
    }

    /** J7 */
    @Test
    void matchStateReachesTheLobbyPill() {
        // The number is the countdown in seconds, shown as 0:42; the remaining words become the
        // mode name in the pill.
        run("/swhud match state countdown 42 Захват флага");
        assertTrue(frame().contains("БОЙ НАЧНЁТСЯ ЧЕРЕЗ  0:42  •  Захват флага"));
        run("/swhud match state ingame Перевозка");
        assertTrue(frame().contains("ИДЁТ БОЙ  •  Перевозка"));
        run("/swhud match state voting");
        assertTrue(frame().contains("ГОЛОСОВАНИЕ ЗА РЕЖИМ"));
        run("/swhud match state idle");
        assertTrue(frame().contains("ОЖИДАНИЕ ИГРОКОВ"));
    }

    /** J8 */
    @Test
    void giveSkinWithCompletionAndUnknownId() {
        // Asks for completions of a partial id, and the full skin id must be among them.
        assertTrue(run("tab /swhud giveskin qbz_191_go").contains("qbz_191_gold"));
        run("/swhud giveskin qbz_191_gold");
        // A skin arrives as a single plain gun item whose tag carries CustomModelData.
        assertTrue(run("inv").matches("(?s).*superbwarfare:qbz_191 x1 \\{CustomModelData=.*"));
        assertTrue(run("/swhud giveskin nope").contains("неизвестный скин: nope"));
    }

    /** Lets the game run in real time until the frame shows the text (screen animations follow the wall clock). */
}
