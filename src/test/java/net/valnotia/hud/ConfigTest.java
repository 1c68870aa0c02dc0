/*
 * Boots the game from a partial common config and checks three things: the file on disk gains the
 * missing keys with their defaults and comments, the given match length drives the timer, and the
 * loaded dimensions are logged. System.err is teed into LOG before start, so the startup log can
 * be searched afterwards.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J15: config/solomonwarhud-common.toml is completed with defaults and comments, read, and the dimensions logged. */
class ConfigTest {

    /** The log (slf4j-simple) goes to standard error. */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() {
        PrintStream err = System.err;
        // Each byte goes both to LOG and to the previous stream, so the log still reaches the
        // console.
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) { LOG.write(b); err.write(b); }
        }, true, StandardCharsets.UTF_8));
        // Only two timing keys are supplied; voting_seconds, red_spawns and the rest must be
        // filled in from defaults.
        start("[timing]\nlobby_wait_seconds = 600\nmatch_duration_seconds = 95\n");
        join();
    }

    @Test
    void fileCompletedValueReadDimensionsLogged() throws IOException {
        String toml = Files.readString(dir.resolve("config/solomonwarhud-common.toml"));
        assertTrue(toml.contains("match_duration_seconds = 95"), toml);
        // The comment and range lines must sit right above the key, tab-indented, in the written
        // file.
        assertTrue(toml.contains("#How long the mode-vote screen stays open.\n\t#Range: 5 ~ 600\n\tvoting_seconds = 60"), toml);
        assertTrue(toml.contains("red_spawns = [\"100, 80, 100, 0, 0\"]"), toml);

        run("/swhud reset");
        // 95 seconds shows as 01:35 after a reset, so the timer follows the value read from the
        // file.
        assertTrue(run("/swhud status").contains("TIME=01:35"));

        String log = LOG.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("[SW HUD] Loaded dimensions") && log.contains("\n  minecraft:lobby"), log);
    }
}
