package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J19: a team card click joins the scoreboard team; the next menu is the continue screen for that team. */
class TeamScreenTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void teamCardJoinsAndContinueRejoins() {
        run("/swhud open team @s");
        seconds(0.4);   // the cards slide in
        assertTrue(clickOn("СИНЯЯ КОМАНДА").contains("[SW HUD] Ты в команде: Синяя команда"));
        assertEquals("blue", game.server.m_129896_().m_83500_("Dev").m_5758_());

        run("/swhud open team @s");
        seconds(0.4);
        String f = frame();
        assertTrue(f.startsWith("TeamContinueScreen") && f.contains(" СИНЯЯ КОМАНДА"), f);
        assertTrue(clickOn("Продолжить играть").contains("[SW HUD] Ты в команде: Синяя команда"));
    }
}
