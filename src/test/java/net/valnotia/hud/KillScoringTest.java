package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J10: deaths during a running match score for the other team and kills earn tokens; the HUD follows. */
class KillScoringTest {

    /** Into INGAME as fast as the config allows (~11 s), the local player on the red team. */
    @BeforeAll
    static void boot() {
        toTheArena(600, "Bob");
    }

    @Test
    void deathScoresForTheOtherTeamAndAKillEarnsFiveTokens() {
        run("kill Bob Dev");
        assertTrue(run("/swhud tokens show Dev").contains("Dev has 5 tokens"));
        run("kill Dev");
        assertTrue(run("/swhud status").contains("RED=0 BLUE=1"));
        assertTrue(frame().contains("1  BLUE"));
    }
}
