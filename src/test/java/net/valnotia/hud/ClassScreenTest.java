package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J20: a class card click gives the player that class's tag. */
class ClassScreenTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void classCardSetsTheClassTag() {
        run("/swhud open class @s");
        seconds(0.4);   // the cards slide in
        assertTrue(clickOn("Снайпер").contains("[SW HUD] Класс выбран: Снайпер"));
        assertTrue(game.local.m_19880_().contains("swhud_class_sniper"), game.local.m_19880_().toString());
    }
}
