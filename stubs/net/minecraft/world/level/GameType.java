// Stand-in for Minecraft's GameType (host stand-in, not the game's code).
package net.minecraft.world.level;

public enum GameType { SURVIVAL, SPECTATOR }
