package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: the winner screen shows victory, MVP, rewards and stats; its lobby button (after 2 s) returns the player to the lobby spawn. */
class WinnerScreenTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void victoryShownThenLobbyButtonReturnsToLobby() {
        // away from the lobby first (as an admin's teleport to the arena world would move the player)
        game.local.m_8999_(level("overworld"), 30, 80, 30, 0, 0);
        run("/swhud test winner");
        assertFalse(frame().contains("ВЕРНУТЬСЯ В ЛОББИ"));
        seconds(2.6);   // the button after 2 s, the token count-up by 2.5 s
        String f = frame();
        assertTrue(f.startsWith("WinnerScreen") && f.contains(" ВЫ ПОБЕДИЛИ") && f.contains(" MVP: DEV")
                && f.contains(" +150 жетонов") && f.contains(" Убийства:"), f);

        assertTrue(clickOn("ВЕРНУТЬСЯ В ЛОББИ").contains("[SW HUD] Возвращён в лобби"));
        ServerLevel lobby = level("lobby");
        assertSame(lobby, game.local.m_284548_());
        assertEquals(lobby.m_220360_().m_123341_() + 0.5, game.local.m_20185_());
        assertEquals(lobby.m_220360_().m_123343_() + 0.5, game.local.m_20189_());
        assertTrue(frame().startsWith("(no screen)"));
    }

    private static ServerLevel level(String path) {
        for (ServerLevel l : game.server.m_129785_())
            if (l.m_46472_().m_135782_().m_135815_().equals(path)) return l;
        return fail(path);
    }
}
