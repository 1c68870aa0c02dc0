package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12: a joining player is told the phase and the running vote; leaving and stopping save profiles. */
class JoinLeaveTest {

    /** The cycle reaches VOTING (1 s) before the local player joins. */
    @BeforeAll
    static void boot() {
        start("[timing]\nlobby_wait_seconds = 1\nvoting_seconds = 600\n");
        seconds(1.2);
    }

    @Test
    void joinGetsPhaseAndVoteLeaveAndStopSaveProfiles() {
        join();
        String f = frame();
        assertTrue(f.contains("ГОЛОСОВАНИЕ ЗА РЕЖИМ") && f.contains("ВЫБОР РЕЖИМА"), f);

        assertFalse(Files.exists(profile("Dev")));
        run("leave Dev");
        assertTrue(Files.exists(profile("Dev")));

        run("join Carol");
        assertFalse(Files.exists(profile("Carol")));
        run("quit");
        assertTrue(Files.exists(profile("Carol")));
    }

    private static Path profile(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return dir.resolve("swhud_profiles/" + id + ".json");
    }
}
