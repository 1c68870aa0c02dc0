// Stand-in for Minecraft's Level (host stand-in, not the game's code).
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/** A world: its dimension key, client-side flag and game rules. */
public class Level {
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public GameRules m_46469_() { return gameRules; }
}
