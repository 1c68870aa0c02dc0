// Stand-in for Minecraft's ServerLevel (host stand-in, not the game's code).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final BlockPos sharedSpawn;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BlockPos sharedSpawn) {
        super(dimension, false);
        this.server = server;
        this.sharedSpawn = sharedSpawn;
    }

    /**
     * Returns the position given at construction, whereas Minecraft reads the shared spawn from
     * the level's data.
     */
    public BlockPos m_220360_() { return sharedSpawn; }

    public MinecraftServer m_7654_() { return server; }
}
