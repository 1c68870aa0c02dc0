/*
 * Reads the creative-menu listing the game prints and compares the entries under the skins tab
 * with the skin registry. It checks both the number of entries and the set of item ids.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.valnotia.hud.shop.SkinRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J27: the creative tab "Solomon War — Скины" lists an item for every skin. */
class SkinCreativeTabTest {

    @BeforeAll
    static void boot() {
        startIdle();
    }

    @Test
    void tabListsEverySkinItem() {
        // Takes the lines after the tab's header while they are indented by two spaces, then
        // strips the indent.
        List<String> items = run("creative").lines().dropWhile(l -> !l.equals("Solomon War — Скины:"))
                .skip(1).takeWhile(l -> l.startsWith("  ")).map(String::strip).toList();
        assertEquals(SkinRegistry.all().size(), items.size());
        assertEquals(Set.of("superbwarfare:ak_12", "superbwarfare:qbz_191", "superbwarfare:awm", "superbwarfare:m_60",
                "lrtactical:melee"), new TreeSet<>(items));
    }
}
