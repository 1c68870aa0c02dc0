// Stand-in for Minecraft's Holder (host stand-in, not the game's code).
package net.minecraft.core;

/** A reference to a registered value. */
@FunctionalInterface
public interface Holder<T> {
    T m_203334_();
}
