// Stand-in for Minecraft's InteractionResult (host stand-in, not the game's code).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS }
