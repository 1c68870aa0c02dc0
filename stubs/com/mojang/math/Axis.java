// Stand-in for Minecraft's Axis (host stand-in, not the game's code).
package com.mojang.math;

/** A rotation axis; f_252403_ is the one the GUI turns icons about (the screen's normal, Z). */
public final class Axis {
    /** A turn by some degrees about an axis (stands in for the quaternion). */
    public record Rotation(float x, float y, float z, float degrees) { }

    public static final Axis f_252403_ = new Axis(0, 0, 1);

    private final float x, y, z;

    private Axis(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public Rotation m_252977_(float degrees) { return new Rotation(x, y, z, degrees); }
}
