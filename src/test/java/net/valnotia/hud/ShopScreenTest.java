package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J23: buy a case in the shop tab, open and confirm it in the inventory tab, equip the skin on the gun, sell it. */
class ShopScreenTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void caseBoughtOpenedSkinEquippedAndSold() {
        run("/swhud tokens give @s 100");
        // one gun of each family (wearing the mythic skin a wood case can't drop), so the won skin finds its gun
        for (String gun : new String[] {"ak_12", "qbz_191", "awm", "m_60"}) run("/swhud giveskin " + gun + "_zephyr");
        run("/swhud open shop @s");
        clickOn("Купить за 50ж");                  // the wood case
        assertTrue(frame().contains(" Жетоны: 50"));

        clickOn("Инвентарь");
        clickOn("Открыть");
        clickOn("Нажми чтобы открыть");            // confirm: the reel rolls
        seconds(7.4);                              // roll 5.5 s, settle 1.7 s
        clickOn("Нажми ESC или клик чтобы закрыть");
        clickOn("[superbwarfare:");                // the won skin's tile
        Matcher won = Pattern.compile("\\d+,\\d+ \\(\\S+\\) (.+)").matcher(frame());
        assertTrue(won.find());                    // the action panel: "(rarity) name"
        String name = won.group(1);

        clickOn("Экипировать");
        String inv = run("inv");
        assertTrue(inv.matches("(?s).*\\{CustomModelData=\\d+, display=\\{Name=\\{\"text\":\"" + Pattern.quote(name)
                + "\",\"italic\":false,\"color\":\"#[0-9a-f]{6}\"}}}.*"), inv);
        assertEquals(3, inv.split("CustomModelData=36,", -1).length - 1, inv);

        Matcher price = Pattern.compile(" Продать (\\d+)ж").matcher(frame());
        assertTrue(price.find());
        assertTrue(clickOn("Продать").contains("Скин продан"));
        String f = frame();
        assertTrue(f.contains(" Нет скинов. Откройте кейс.") && f.contains(" Жетоны: " + (50 + Integer.parseInt(price.group(1)))), f);
        assertFalse(run("inv").contains(name));
    }
}
