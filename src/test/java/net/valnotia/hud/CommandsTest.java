package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1: score and timer commands reach MatchState and the HUD. */
class CommandsTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void scoreCommandsReachTheHud() {
        run("/swhud reset");
        run("/swhud setred 7");
        assertTrue(run("/swhud status").contains("RED=7 BLUE=0"));
        assertTrue(frame().contains("7"));
    }
}
