// Stand-in for Minecraft's ServerPlayerGameMode (host stand-in, not the game's code).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** Holds a server player's game mode. */
public class ServerPlayerGameMode {
    GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() { return gameType; }
}
