// Stand-in for Minecraft's SoundManager (host stand-in, not the game's code).
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays nothing aloud: keeps the playing sounds, each until its audio's length has passed (read from the
 * .ogg named by the assets' sounds.json; a sound without a file ends at the next tick), it is stopped,
 * or (tickable) it says it stopped. Looping sounds last until stopped.
 */
public class SoundManager {
    private final Map<SoundInstance, Long> playing = new LinkedHashMap<>();   // sound -> end (ms)
    private final Map<ResourceLocation, Long> lengths = new HashMap<>();

    public void m_120367_(SoundInstance sound) {
        if (sound != null) playing.put(sound, System.currentTimeMillis() + length(sound.hostEvent()));
    }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

    public boolean m_120403_(SoundInstance sound) { return playing.containsKey(sound); }

    public void hostTick() {
        long now = System.currentTimeMillis();
        for (SoundInstance s : new ArrayList<>(playing.keySet())) {
            if (s instanceof AbstractTickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) { playing.remove(s); continue; }
            }
            if (!s.hostLooping() && now >= playing.getOrDefault(s, 0L)) playing.remove(s);
        }
    }

    private long length(SoundEvent event) {
        ResourceLocation id = event == null ? null : ForgeRegistries.SOUND_EVENTS.getKey(event);
        return id == null ? 0 : lengths.computeIfAbsent(id, SoundManager::readLength);
    }

    private static long readLength(ResourceLocation id) {
        try (InputStream json = resource("/assets/" + id.m_135827_() + "/sounds.json")) {
            JsonElement first = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject(id.m_135815_()).getAsJsonArray("sounds").get(0);
            ResourceLocation file = new ResourceLocation(first.isJsonObject()
                    ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
            byte[] ogg;
            try (InputStream in = resource("/assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg")) {
                ogg = in.readAllBytes();
            }
            // Ogg Vorbis: sample rate in the identification header, total samples in the last page's granule position.
            String raw = new String(ogg, StandardCharsets.ISO_8859_1);
            ByteBuffer b = ByteBuffer.wrap(ogg).order(ByteOrder.LITTLE_ENDIAN);
            int rate = b.getInt(raw.indexOf("\u0001vorbis") + 12);
            long samples = b.getLong(raw.lastIndexOf("OggS") + 6);
            return samples * 1000 / rate;
        } catch (Exception e) {
            return 0;
        }
    }

    private static InputStream resource(String path) throws java.io.IOException {
        InputStream in = SoundManager.class.getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(path);
        return in;
    }
}
