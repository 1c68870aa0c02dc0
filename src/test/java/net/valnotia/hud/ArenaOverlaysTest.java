package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J16 team HUD and J22 death overlay. Both exist only in the arena during INGAME, so one run of the
 * match cycle (its shortest phases) brings the player there for both; the HUD is looked at first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArenaOverlaysTest {

    @BeforeAll
    static void boot() {
        toTheArena(30, "Foe", "Zed");
    }

    @Test
    @Order(1)
    void hudShowsScoreTimerAndBaseCompass() {
        run("/swhud setblue 3");
        String f = frame() + "\n";
        assertTrue(f.contains(" RED  0\n") && f.contains(" 3  BLUE\n"), f);
        assertTrue(f.matches("(?s).* 00:[0-3]\\d\n.*"), f);
        // red base around the player, blue base at the other corner (-100, 80, -100)
        assertTrue(f.contains(" Б.Красных\n") && f.contains(" Б.Синих ▶\n") && f.contains(" 283м\n"), f);
    }

    @Test
    @Order(2)
    void deathOverlayShowsTargetAndKeysAndFollowsE() {
        // Foe, Zed and Ann have no client in this process: their pick of blue is made as their
        // SelectTeamPacket makes it.
        for (String name : new String[] {"Foe", "Zed"}) TeamState.joinTeam(game.server.m_6846_().hostByName(name), 1);
        assertEquals("minecraft:overworld", game.server.m_6846_().hostByName("Foe").m_9236_().m_46472_().m_135782_()
                .toString(), "a pick during the match sends the player from the lobby to the arena");
        run("kill Dev Foe");
        ticks(3);
        String f = frame();
        assertTrue(f.contains("ВЫ МЕРТВЫ") && f.contains("Наблюдаем: Foe") && f.contains("[R] Играть снова")
                && f.contains("[H] Вернуться в лобби"), f);
        run("key E"); // SpectatorCyclePacket out, SpectatorTargetPacket back
        assertTrue(frame().contains("Наблюдаем: Zed"));
    }
}
