package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J11: a death during INGAME turns the player into a spectator of the killer; Q/E/R/H on the death overlay. */
class DeathSpectateTest {

    /** Into INGAME as fast as the config allows (~11 s); the local player stays without a team for now. */
    @BeforeAll
    static void boot() {
        start("[timing]\nlobby_wait_seconds = 1\nvoting_seconds = 5\nvote_reveal_seconds = 0\n"
                + "team_pick_seconds = 5\nmatch_duration_seconds = 600\n");
        join();
        run("join Bob");
        run("join Carol");
        run("join Eve");
        until(() -> frame().contains("ИДЁТ БОЙ"), 15);
        run("key ESC");
    }

    @Test
    void spectateTheKillerCycleWithQAndEThenLobbyWithHAndRespawnWithR() {
        run("kill Dev Bob");
        until(() -> frame().contains("Наблюдаем: Bob"), 2);
        assertTrue(game.local.m_5833_());
        assertEquals("minecraft:overworld", level());
        run("key E");
        assertTrue(frame().contains("Наблюдаем: Carol"));
        run("key Q");
        assertTrue(frame().contains("Наблюдаем: Bob"));
        run("key H");
        assertFalse(game.local.m_5833_());
        assertEquals("minecraft:lobby", level());
        assertFalse(frame().contains("ВЫ МЕРТВЫ"));

        // R needs a team; it respawns at the team's spawn with the class loadout.
        run("/swhud giveskin awm_gold");
        run("/swhud class snapshot sniper");
        run("/swhud open class Dev");
        clickOn("Снайпер");
        run("/swhud open team Dev");
        clickOn("КРАСНАЯ КОМАНДА");
        run("key ESC");
        run("kill Dev Bob");
        until(() -> frame().contains("Жми R"), 2);
        run("key R");
        assertFalse(game.local.m_5833_());
        assertEquals("minecraft:overworld", level());
        assertEquals(100.0, game.local.m_20185_());
        assertTrue(run("inv").contains("superbwarfare:awm"));
        assertFalse(frame().contains("ВЫ МЕРТВЫ"));
    }
}
