// Stand-in for Minecraft's Entity (host stand-in, not the game's code).
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

/** Something in a level: id, position, rotation, tags. Getters are overridable (the client's player reads the server's). */
public class Entity {
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yRot, xRot;
    private final Set<String> tags = new LinkedHashSet<>();

    public Entity(Level level) { this.level = level; }

    public UUID m_20148_() { return uuid; }

    public Level m_9236_() { return level; }

    public Component m_7755_() {
        Component custom = m_7770_();
        return custom != null ? custom : Component.m_237113_("Entity");
    }

    /** The custom name (a name tag's), or null. */
    public Component m_7770_() { return null; }

    /** The live tag set. */
    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public boolean m_5833_() { return false; }

    /** The scoreboard team, or null. */
    public Team m_5647_() { return null; }
}
