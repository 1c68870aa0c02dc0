/*
 * Checks the mod's title screen from start-up to joining. It reads the version from the mods.toml
 * on the classpath and opens Options and returns. It closes the title screen to reach the quit
 * confirmation, cancels it, and checks the game is still running. Finally it clicks Play and
 * checks the player is in the world with no screen open.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J24: the mod's title screen replaces the vanilla one: version from mods.toml, Options, quit confirmation, Play joins. */
class TitleScreenTest {

    @BeforeAll
    static void boot() {
        startIdle();
    }

    @Test
    void titleScreenShowsVersionOpensOptionsConfirmsQuitAndPlays() throws IOException {
        String f = frame();
        assertTrue(f.startsWith("WarComplexTitleScreen"), f);
        // The shown version must match mods.toml exactly, so a version hard-coded in the screen
        // would fail here.
        assertTrue(f.contains(" solomonwarhud · v" + modsTomlVersion()), f);

        clickOn("menu.options");
        assertTrue(frame().startsWith("OptionsScreen"));
        clickOn("Done");
        assertTrue(frame().startsWith("WarComplexTitleScreen"));

        game.mc.f_91080_.m_7379_();   // closing the menu; nothing in the game reaches it from the console
        f = frame();
        assertTrue(f.startsWith("ConfirmScreen") && f.contains(" Выйти из игры?"), f);
        clickOn("No");
        assertTrue(frame().startsWith("WarComplexTitleScreen"));
        // Answering No must leave the game running and not quit.
        assertTrue(game.running());

        assertTrue(clickOn("ИГРАТЬ").contains("Dev joined the game"));
        assertNotNull(game.local);
        assertTrue(frame().startsWith("(no screen)"));
    }

    private static String modsTomlVersion() throws IOException {
        try (InputStream in = TitleScreenTest.class.getResourceAsStream("/META-INF/mods.toml")) {
            // `(?m)` lets `^` match at the start of any line, so the first line starting with
            // `version="` gives the value.
            Matcher m = Pattern.compile("(?m)^version=\"(.+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
