// Stand-in for Minecraft's NBT Tag (host stand-in, not the game's code).
package net.minecraft.nbt;

/** A compound or list tag; the numbers and strings inside a compound are kept as plain Java values. */
public interface Tag {}
