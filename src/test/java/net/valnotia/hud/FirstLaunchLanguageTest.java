package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** J25: the first launch switches the language from en_us to ru_ru and leaves the flag file. */
class FirstLaunchLanguageTest {

    @Test
    void firstLaunchSwitchesToRussian() throws IOException {
        startIdle();
        assertTrue(Files.exists(dir.resolve("config/warcomplex_lang_set.flag")));
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("lang:ru_ru"));
        assertEquals("ru_ru", game.mc.f_91066_.f_92075_);
    }
}
