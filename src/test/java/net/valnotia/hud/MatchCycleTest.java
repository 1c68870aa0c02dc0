/*
 * Runs the server's whole match cycle once for one player and follows it on the HUD and the
 * console status line. Each phase is awaited through `until`, with a limit in seconds above its
 * configured length. Between phases the test acts as a player: it picks a class, votes, picks a
 * team and dies. At the end it checks that the player is back in the lobby world with tokens and
 * no team.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;


import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J9: the server's own match cycle, run through once on the config's shortest phase times (~45 s). */
class MatchCycleTest {

    @BeforeAll
    static void boot() {
        // Phase times add up to 3 + 5 + 0 + 5 + 30 + 1 = 44 seconds. A zero reveal means TEAM_PICK
        // follows VOTING with no visible pause.
        start("[timing]\nlobby_wait_seconds = 3\nvoting_seconds = 5\nvote_reveal_seconds = 0\n"
                + "team_pick_seconds = 5\nmatch_duration_seconds = 30\nwinner_show_seconds = 1\n");
        join();
    }

    @Test
    void lobbyVoteTeamPickMatchWinnerAndBackToLobby() {
        // 00:30 is the configured match length, shown before the match starts.
        assertTrue(run("/swhud status").contains("TIME=00:30 RUNNING=false"), "no timer in the lobby");
        ticks(25);
        assertTrue(run("/swhud status").contains("TIME=00:30"), "the time stays put");
        // In the lobby: a class "assault" holding an AWM; then a QBZ the class loadout will replace.
        run("/swhud giveskin awm_gold");
        // The snapshot is taken while the AWM is held, so the class remembers the AWM and not the
        // QBZ given after it.
        run("/swhud class snapshot assault");
        run("/swhud giveskin qbz_191_gold");
        run("/swhud open class Dev");
        clickOn("Штурмовик");

        until(() -> frame().contains("ВЫБОР РЕЖИМА"), 10);          // VOTING
        clickOn("Захват флага");
        until(() -> frame().contains("ВЫБОР КОМАНДЫ"), 10);         // VOTE_REVEAL, TEAM_PICK
        assertTrue(frame().contains("Захват флага"), "the voted mode counts down");
        clickOn("КРАСНАЯ КОМАНДА");
        // The death falls in TEAM_PICK, before the match, so both scores must stay zero.
        run("kill Dev");
        assertTrue(run("/swhud status").contains("RED=0 BLUE=0"), "a death before the match scores nothing");

        until(() -> level().equals("minecraft:overworld"), 10);    // INGAME: at the red spawn
        // Both coordinates read here are 100, the red spawn the server places the player on.
        assertEquals(100.0, game.local.m_20185_());
        assertEquals(100.0, game.local.m_20189_());
        String inv = run("inv");
        assertTrue(inv.contains("superbwarfare:awm") && !inv.contains("qbz_191"), inv);
        assertEquals("doImmediateRespawn=true",
                game.local.m_9236_().m_46469_().m_46170_(GameRules.f_46156_).toString());
        assertTrue(frame().contains("Б.Красных"), "base markers");

        run("/swhud setred 3");
        // Red's score is raised above blue's zero, and the 35-second limit covers the 30-second
        // match.
        until(() -> frame().contains("MVP: DEV"), 35);             // WIN_SHOW
        assertTrue(frame().contains("ВЫ ПОБЕДИЛИ"));
        until(() -> level().equals("minecraft:lobby"), 5);         // WAIT_LOBBY
        assertEquals(0.0, game.local.m_20185_());
        assertNull(game.server.m_129896_().m_83500_("Dev"), "teams cleared");
        assertTrue(run("/swhud tokens show Dev").contains("Dev has 150 tokens"), "winner 100 + MVP 50");
        assertTrue(run("/swhud status").contains("RUNNING=false"), "the timer stops back in the lobby");
    }
}
