package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J13: leaving the arena world empties the player's inventory. */
class ArenaExitTest {

    /** Into INGAME as fast as the config allows (~11 s): the red team is sent to the arena. */
    @BeforeAll
    static void boot() {
        toTheArena(600);
    }

    @Test
    void spawnCommandOutOfTheArenaEmptiesTheInventory() {
        run("/swhud giveskin awm_gold");
        assertTrue(run("inv").contains("superbwarfare:awm"));
        run("/spawn");
        assertEquals("minecraft:lobby", game.local.m_9236_().m_46472_().m_135782_().toString());
        assertFalse(run("inv").contains("superbwarfare:awm"));
    }
}
