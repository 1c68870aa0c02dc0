package net.valnotia.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Launcher;
import org.junit.jupiter.api.Test;

/**
 * J25, the second start: with the flag the first launch left, the player's own choice of en_us stays.
 * A second game in a prepared directory, so not through TestGame.start (which takes a fresh one).
 */
class LanguageKeptOnLaterLaunchTest {

    @Test
    void laterLaunchLeavesTheLanguageAlone() throws IOException {
        Path dir = Files.createTempDirectory("swhud");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/warcomplex_lang_set.flag"), "lang preset by War Complex on first run\n");
        Files.writeString(dir.resolve("options.txt"), "lang:en_us\n");
        Launcher game = new Launcher(dir, "Dev");
        assertEquals("en_us", game.mc.f_91066_.f_92075_);
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("lang:en_us"));
    }
}
