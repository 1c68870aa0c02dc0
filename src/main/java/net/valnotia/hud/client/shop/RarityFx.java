/*
 * Draws animated rarity effects from small rectangles: a pulsing set of nested squares and
 * orbiting sparkles behind a tile, and a wider reveal burst whose opacity follows progress, with a
 * hue ring only for MYTHIC. Every motion is computed from the now argument, so the class keeps no
 * state between frames. Each colour takes the RGB of rarity.color and ORs in an alpha byte it
 * computes itself.
 */
package net.valnotia.hud.client.shop;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.shop.Rarity;

@OnlyIn(Dist.CLIENT)
public final class RarityFx {

    private RarityFx() {}

    /**
     * Rarities with no case here, UNCOMMON among them, get no sparkles, and the sparkle loops then
     * never run.
     */
    private static int sparkleCount(Rarity r) {
        return switch (r) {
            case RARE -> 4;
            case EPIC -> 6;
            case LEGENDARY -> 9;
            case MYTHIC -> 14;
            default -> 0;
        };
    }

    /**
     * Rises by 0.2 per step from UNCOMMON to MYTHIC; anything else gets 0 and skips the shimmer.
     */
    private static float shimmerStrength(Rarity r) {
        return switch (r) {
            case UNCOMMON -> 0.2f;
            case RARE -> 0.4f;
            case EPIC -> 0.6f;
            case LEGENDARY -> 0.8f;
            case MYTHIC -> 1.0f;
            default -> 0f;
        };
    }

    public static void drawTileFx(GuiGraphics g, Rarity rarity, float cx, float cy, float radius, long now) {
        if (rarity == null) return;
        // Dropping the alpha byte lets each shape OR in its own alpha without mixing in the
        // rarity's.
        int rc = rarity.color & 0xFFFFFF;

        float strength = shimmerStrength(rarity);
        if (strength > 0) {
            // pulse runs from 0 to 1 with a period of about 2388 ms (380 × 2π); adding the ordinal
            // puts each rarity at a different phase.
            float pulse = (float)(0.5 + 0.5 * Math.sin(now / 380.0 + rarity.ordinal()));
            // Example: MYTHIC at pulse 1 gives 60 × 1 × 1 = 60, and at pulse 0 gives 36. Each
            // inner ring is 4 px smaller and 10 alpha fainter, floored at 0.
            int alpha = (int)(60 * strength * (0.6f + 0.4f * pulse));
            int rings = 4;
            for (int i = 0; i < rings; i++) {
                float r = radius - i * 4f;
                int a = Math.max(0, alpha - i * 10);
                g.m_280509_((int)(cx - r), (int)(cy - r), (int)(cx + r), (int)(cy + r), (a << 24) | rc);
            }
        }

        int sparkles = sparkleCount(rarity);
        for (int i = 0; i < sparkles; i++) {
            // Sparkles sit evenly spaced by 2π/count and the whole set turns as now grows, one
            // radian per 600 ms.
            double base = (now / 600.0) + i * (Math.PI * 2 / sparkles);
            // The orbit radius wobbles between radius − 4 and radius.
            double r = radius - 2f - 2.0 * Math.sin(now / 220.0 + i);
            int sx = (int)(cx + Math.cos(base) * r);
            int sy = (int)(cy + Math.sin(base) * r);
            // a ranges from 105 to 255, so the clamp below only guards rounding.
            int a = (int)(180 + 75 * Math.sin(now / 140.0 + i));
            int color = (Math.max(0, Math.min(255, a)) << 24) | rc;
            g.m_280509_(sx - 1, sy - 1, sx + 1, sy + 1, color);
        }
    }

    public static void drawRevealFx(GuiGraphics g, Rarity rarity, float cx, float cy, float radius,
                                    long now, float progress) {
        if (rarity == null) return;
        int rc = rarity.color & 0xFFFFFF;

        int rings = 14;
        for (int i = 0; i < rings; i++) {
            float r = radius + i * 4f;
            // Inner rings are strongest: with progress 1, ring 0 gets alpha 56 and ring 13 gets 4,
            // and progress 0 hides them all.
            int a = (int)((rings - i) * 4 * progress);
            g.m_280509_((int)(cx - r), (int)(cy - r), (int)(cx + r), (int)(cy + r), (a << 24) | rc);
        }

        int sparkles = sparkleCount(rarity) * 2;
        for (int i = 0; i < sparkles; i++) {
            double t = (now / 360.0) + i * (Math.PI * 2 / Math.max(1, sparkles));
            double r = radius + 6f + 6.0 * Math.sin(now / 180.0 + i * 0.7);
            int sx = (int)(cx + Math.cos(t) * r);
            int sy = (int)(cy + Math.sin(t) * r);
            int a = (int)(220 * progress);
            int color = (Math.max(0, Math.min(255, a)) << 24) | rc;
            g.m_280509_(sx - 2, sy - 2, sx + 2, sy + 2, color);
            // Masking with 0x80FFFFFF keeps the RGB and clears every alpha bit but the top one, so
            // alpha 220 (0xDC) becomes 0x80 and any alpha below 128 becomes 0.
            g.m_280509_(sx - 3, sy, sx + 3, sy + 1, (color & 0x80FFFFFF));
            g.m_280509_(sx, sy - 3, sx + 1, sy + 3, (color & 0x80FFFFFF));
        }

        if (rarity == Rarity.MYTHIC) {
            int segments = 32;
            // Dots sit at the mean of rOut and rIn, radius + 24.
            float rOut = radius + 26f;
            float rIn = radius + 22f;
            for (int i = 0; i < segments; i++) {
                double a0 = i * (Math.PI * 2 / segments) + (now / 800.0);
                // Hue spreads across the 32 segments and drifts with time; & 0xFF wraps it, so hue
                // / 255 stays within 0..1.
                int hue = (int)(((float)i / segments + (now / 1500f)) * 255) & 0xFF;
                int rgb = hsvToRgb(hue / 255f, 0.85f, 1f);
                int alpha = (int)(200 * progress);
                int color = (alpha << 24) | (rgb & 0xFFFFFF);
                int sx = (int)(cx + Math.cos(a0) * (rOut + rIn) / 2.0);
                int sy = (int)(cy + Math.sin(a0) * (rOut + rIn) / 2.0);
                g.m_280509_(sx - 2, sy - 2, sx + 2, sy + 2, color);
            }
        }
    }

    /**
     * Converts hue, saturation and value in 0..1 to a packed 0xRRGGBB int; h = 1 gives sector 6,
     * which % 6 sends back to red. Example h = 0.25, s = 0.85, v = 1: sector 1, f = 0.5, q =
     * 0.575, p = 0.15, giving 147, 255, 38, or 0x93FF26.
     */
    private static int hsvToRgb(float h, float s, float v) {
        float i = (float)Math.floor(h * 6);
        float f = h * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        float r, g, b;
        switch ((int)i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        int R = Math.round(r * 255);
        int G = Math.round(g * 255);
        int B = Math.round(b * 255);
        return (R << 16) | (G << 8) | B;
    }
}
