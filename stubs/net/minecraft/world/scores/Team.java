// Stand-in for Minecraft's Team (host stand-in, not the game's code).
package net.minecraft.world.scores;

/** A scoreboard team as an entity sees it (see PlayerTeam). */
public abstract class Team {}
