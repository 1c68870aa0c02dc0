// Stand-in for Minecraft's LivingEntity (host stand-in, not the game's code).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** Arm swing animation (current and previous), set by the winner screen's model. */
    public float f_20920_, f_20921_;
    private float health = 20f;

    public LivingEntity(Level level) { super(level); }

    public void m_21153_(float health) { this.health = Math.max(0f, Math.min(m_21233_(), health)); }

    public float m_21233_() { return 20f; }

    public boolean m_21224_() { return health <= 0f; }
}
