// Stand-in for Minecraft's DamageSource (host stand-in, not the game's code).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What killed an entity: the killer, or null for the world. */
public class DamageSource {
    private final Entity killer;

    public DamageSource(Entity killer) { this.killer = killer; }

    public Entity m_7639_() { return killer; }
}
