package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18: a click on a mode card votes, a later click changes the vote; the winner is revealed, then the screen closes. */
class VoteScreenTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void cardClicksVoteAndRevealCloses() {
        run("/swhud vote start 30");
        seconds(0.4);   // the cards slide in
        clickOn("Командный бой");
        assertTrue(run("/swhud vote status").contains("counts=[1, 0, 0]"));
        clickOn("Захват флага");
        assertTrue(run("/swhud vote status").contains("counts=[0, 1, 0]"));
        assertTrue(frame().contains(" ✓ ВЫ ПРОГОЛОСОВАЛИ"));

        run("/swhud vote end");
        seconds(1.6);   // the banner follows the winner card's travel
        assertTrue(frame().contains(" ПОБЕДИЛ: ЗАХВАТ ФЛАГА"));
        seconds(2.6);   // the reveal lasts 4 s
        assertTrue(frame().startsWith("(no screen)"));
    }
}
