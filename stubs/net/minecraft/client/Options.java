// Stand-in for Minecraft's Options (host stand-in, not the game's code).
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.sounds.SoundSource;
import org.lwjgl.glfw.GLFW;

/** Client settings, kept as key:value lines in options.txt of the game directory (read at start, written by save). */
public class Options {
    public String f_92075_;                 // language code
    public boolean f_92062_;                // hide GUI (F1)
    public boolean f_92063_;                // debug screen (F3)
    public final KeyMapping f_92099_ = new KeyMapping(GLFW.GLFW_KEY_TAB); // player list
    private final Map<String, String> values = new LinkedHashMap<>();
    private final File file;

    public Options(File gameDir) {
        file = new File(gameDir, "options.txt");
        try {
            for (String l : Files.readAllLines(file.toPath())) {
                int i = l.indexOf(':');
                if (i > 0) values.put(l.substring(0, i), l.substring(i + 1));
            }
        } catch (IOException ignored) { }
        f_92075_ = values.getOrDefault("lang", "en_us");
    }

    public float m_92147_(SoundSource source) {
        try {
            return Float.parseFloat(values.getOrDefault(key(source), "1.0"));
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    public void hostSetVolume(SoundSource source, float v) {
        values.put(key(source), Float.toString(Math.max(0f, Math.min(1f, v))));
    }

    private static String key(SoundSource s) { return "soundCategory_" + s.name().toLowerCase(Locale.ROOT); }

    /**
     * This writes back each line that was read, plus lang and any volume set; the game's Options
     * writes out every setting it holds.
     */
    public void m_92169_() {
        if (f_92075_ != null) values.put("lang", f_92075_);
        StringBuilder sb = new StringBuilder();
        values.forEach((k, v) -> sb.append(k).append(':').append(v).append('\n'));
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.writeString(file.toPath(), sb);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
