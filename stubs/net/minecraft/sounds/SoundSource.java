// Stand-in for Minecraft's SoundSource (host stand-in, not the game's code).
package net.minecraft.sounds;

/** Volume categories (the one the mod names). */
public enum SoundSource { MUSIC }
