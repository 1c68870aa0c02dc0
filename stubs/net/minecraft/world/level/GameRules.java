// Stand-in for Minecraft's GameRules (host stand-in, not the game's code).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** A level's game rules; only the one the mod sets (immediate respawn, off by default). */
public class GameRules {
    public static final Key<BooleanValue> f_46156_ = new Key<>("doImmediateRespawn", false);

    private final Map<Key<?>, Object> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue(key.name, key.initial));
    }

    public static final class Key<T> {
        private final String name;
        private final boolean initial;

        private Key(String name, boolean initial) {
            this.name = name;
            this.initial = initial;
        }

        @Override public String toString() { return name; }
    }

    public static class BooleanValue {
        private final String name;
        private boolean value;

        BooleanValue(String name, boolean value) {
            this.name = name;
            this.value = value;
        }

        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }

        @Override public String toString() { return name + "=" + value; }
    }
}
