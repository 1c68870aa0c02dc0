package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J17: the lobby status pill shows the phase, the mode and the countdown, in the lobby world only. */
class LobbyStatusPillTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void pillShowsPhaseModeAndCountdownInTheLobby() {
        assertTrue(frame().contains(" ОЖИДАНИЕ ИГРОКОВ"));
        run("/swhud match state countdown 75 TDM");
        assertTrue(frame().contains(" БОЙ НАЧНЁТСЯ ЧЕРЕЗ  1:15  •  TDM"));
        run("/swhud match state ingame TDM");
        assertTrue(frame().contains(" ИДЁТ БОЙ  •  TDM"));

        // out of the lobby (as an admin's teleport to the arena world would move the player)
        for (ServerLevel l : game.server.m_129785_())
            if (l.m_46472_().m_135782_().m_135815_().equals("overworld")) game.local.m_8999_(l, 0, 80, 0, 0, 0);
        ticks(2);
        assertFalse(frame().contains("ИДЁТ БОЙ"));
    }
}
