package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J14: using an NPC whose name holds a team, class or shop keyword opens that menu. */
class NpcMenuTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void npcNamesOpenTeamClassAndShopMenus() {
        run("npc Выбор команды");
        assertTrue(frame().startsWith("TeamScreen"));
        run("npc Class Select");
        assertTrue(frame().startsWith("ClassScreen"));
        run("npc Магазин скинов");
        assertTrue(frame().startsWith("ShopScreen"));
    }
}
