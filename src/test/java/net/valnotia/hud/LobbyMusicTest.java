package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.valnotia.hud.client.music.LobbyMusicManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J26: in the lobby the "now playing" caption, then the track through the sound manager, ducked under a
 * mod screen; leaving the lobby stops it.
 */
class LobbyMusicTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void captionThenTrackDuckedUnderModScreenStoppedOutsideLobby() throws ReflectiveOperationException {
        for (int i = 0; i < 40 && field(LobbyMusicManager.class, LobbyMusicManager.get(), "current") == null; i++)
            seconds(0.05);             // the caption slides in; the track follows it after 0.7 s
        assertTrue(frame().contains(" ♪ Сейчас играет"));
        SoundInstance track = (SoundInstance) field(LobbyMusicManager.class, LobbyMusicManager.get(), "current");
        assertNotNull(track);
        assertTrue(Minecraft.m_91087_().m_91106_().m_120403_(track));
        run("/swhud open class @s");   // a mod screen: the volume ramps down over 10 ticks
        ticks(10);
        assertEquals(0.18f * 0.45f, (float) field(SoundInstance.class, track, "f_119573_"), 1e-4);
        run("key ESC");
        ticks(10);
        assertEquals(0.18f, (float) field(SoundInstance.class, track, "f_119573_"), 1e-4);

        // out of the lobby (as an admin's teleport to the arena world would move the player)
        for (ServerLevel l : game.server.m_129785_())
            if (l.m_46472_().m_135782_().m_135815_().equals("overworld")) game.local.m_8999_(l, 0, 80, 0, 0, 0);
        ticks(2);
        assertFalse(Minecraft.m_91087_().m_91106_().m_120403_(track));
        assertFalse(frame().contains("Tidal Wave"));
    }

    private static Object field(Class<?> c, Object o, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
