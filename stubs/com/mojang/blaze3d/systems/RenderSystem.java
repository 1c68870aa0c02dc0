// Stand-in for Minecraft's RenderSystem (host stand-in, not the game's code).
package com.mojang.blaze3d.systems;

/** Render state: nothing is drawn to pixels, so these change nothing. */
public final class RenderSystem {
    private RenderSystem() { }

    public static void enableBlend() { }

    public static void disableBlend() { }

    public static void setShaderColor(float r, float g, float b, float a) { }
}
