package net.valnotia.hud.client.music;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Small "now playing" caption for lobby music. Bottom-right corner: a translucent plate with
 * a gold top line, a red left accent, a note glyph, two text lines and a small equalizer.
 *
 * <p>Timing:
 * <ul>
 *   <li>600 ms slide-in / fade-in.</li>
 *   <li>5.4 s hold, then fading out over 1400 ms. Total 7400 ms.</li>
 * </ul>
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public final class NowPlayingOverlay implements IGuiOverlay {

    /**
     * show() writes active last, and render() reads active first. Under volatile ordering, a frame
     * that sees active=true also sees the matching lines and start time.
     */
    private static volatile long   shownAtMs = 0L;
    private static volatile boolean active   = false;
    private static volatile String  line1    = "";
    private static volatile String  line2    = "";

    private static final long FADE_IN_MS  = 600L;
    private static final long HOLD_MS     = 5400L;
    private static final long FADE_OUT_MS = 1400L;
    /**
     * 600 + 5400 + 1400 = 7400 ms from show() until the caption deactivates itself.
     */
    private static final long TOTAL_MS    = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    // Palette: dark plate, gold and red accents, gray label.
    private static final int COL_BG     = 0x0A0A0E;
    private static final int COL_GOLD   = 0xF5C83C;
    private static final int COL_RED    = 0xDC2828;
    private static final int COL_LABEL  = 0xA0A0A0;

    public static void show(String top, String bottom) {
        line1 = top;
        line2 = bottom;
        shownAtMs = System.currentTimeMillis();
        active = true;
    }

    public static void hide() {
        active = false;
    }

    public static boolean isActive() { return active; }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenW, int screenH) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        // Skipped frames do not pause the timer. The caption can expire while the HUD is hidden or
        // a screen is open.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        if (mc.f_91066_.f_92063_) return;
        if (mc.f_91080_ != null) return;
        if (mc.f_91066_.f_92099_.m_90857_()) return;
        long now = System.currentTimeMillis();
        long elapsed = now - shownAtMs;
        // A negative elapsed time, from the clock moving backwards, ends the caption just like
        // overrunning TOTAL_MS.
        if (elapsed < 0 || elapsed > TOTAL_MS) { active = false; return; }

        float fade;
        float slide;
        if (elapsed < FADE_IN_MS) {
            float p = (float) elapsed / FADE_IN_MS;
            // cubic ease-out
            float ep = 1f - (1f - p) * (1f - p) * (1f - p);
            // Example at half of fade-in: p = 0.5 gives 1 - 0.125 = 0.875, so 87.5 % opaque and
            // 12.5 % of the slide distance left.
            fade  = ep;
            slide = 1f - ep;
        } else if (elapsed < FADE_IN_MS + HOLD_MS) {
            fade  = 1f;
            slide = 0f;
        } else {
            float p = (float) (elapsed - FADE_IN_MS - HOLD_MS) / FADE_OUT_MS;
            p = Math.min(1f, Math.max(0f, p));
            fade  = 1f - p;
            // The slide is squared, so the box leaves slowly at first. Halfway through fade-out,
            // alpha is 0.5 and the slide is 0.25.
            slide = p * p;
        }

        Font font = mc.f_91062_;

        // ---------- Layout ----------
        int padX = 12;
        int padY = 8;
        int gapY = 3;
        int barsW = 14;       // equalizer pixels on the right
        int barsGap = 8;
        int textW = Math.max(font.m_92895_(line1), font.m_92895_(line2));
        // Example: text 150 px wide gives 12 + 150 + 8 + 14 + 12 = 196 px.
        int boxW  = padX + textW + barsGap + barsW + padX;
        // With 9 px lines this is 8 + 18 + 3 + 8 = 37 px.
        int boxH  = padY + font.f_92710_ * 2 + gapY + padY;
        int margin = 14;

        int xRight = screenW - margin;
        int xLeft  = xRight - boxW;
        // At slide = 1 the box moves right by boxW + margin + 8, ending 8 px past the right edge
        // and fully off screen.
        int slidePx = (int) (slide * (boxW + margin + 8));
        int x = xLeft + slidePx;
        int y = screenH - margin - boxH;

        RenderSystem.enableBlend();
        // Alpha modulates everything drawn below through the shader color.
        RenderSystem.setShaderColor(1f, 1f, 1f, fade);

        // Shadow offset.
        g.m_280509_(x + 2, y + 3, x + boxW + 2, y + boxH + 3, 0x80000000);

        // Plate.
        g.m_280509_(x, y, x + boxW, y + boxH, 0xE0000000 | COL_BG);
        // Gold top line.
        g.m_280509_(x, y, x + boxW, y + 2, 0xFF000000 | COL_GOLD);
        // Left red accent bar.
        g.m_280509_(x, y, x + 2, y + boxH, 0xFF000000 | COL_RED);

        // ---------- Texts ----------
        int tx = x + padX;
        int ty = y + padY;
        // Tiny gold ♪ glyph before line1.
        drawNote(g, tx, ty, COL_GOLD);
        // The offset of 10 clears the note glyph, whose rightmost column ends at x + 8.
        g.m_280056_(font, line1, tx + 10, ty, 0xFF000000 | COL_LABEL, false);
        // Line 2 in gold.
        g.m_280056_(font, line2, tx, ty + font.f_92710_ + gapY, 0xFF000000 | COL_GOLD, false);

        // ---------- Equalizer ----------
        // 3 bars, animated from the current time & index.
        int barsX = x + boxW - padX - barsW;
        // The bars sit in a 12 px tall area. Each bar is 4..12 px tall, and three 3 px bars with 1
        // px gaps use 11 of the 14 px reserved.
        int barsY = y + boxH - padY - 12;
        int bW = 3;
        int bGap = 1;
        int bottom = barsY + 12;
        for (int i = 0; i < 3; i++) {
            // At 0.012 rad/ms, |sin| repeats every π / 0.012 ≈ 262 ms. The 1.7 rad offsets keep
            // the three bars out of step.
            // In double: a float holding epoch milliseconds steps by minutes, which froze the bars.
            double phase = now * 0.012 + i * 1.7;
            int h = 4 + (int) (Math.abs(Math.sin(phase)) * 8);
            int bx = barsX + i * (bW + bGap);
            int top = bottom - h;
            g.m_280509_(bx, top, bx + bW, bottom, 0xFF000000 | COL_GOLD);
        }

        // The shader colour is reset to opaque white so later HUD draws are not left translucent.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Draw a small 6x8 pixel ♪ glyph in the given color (fully opaque). */
    private static void drawNote(GuiGraphics g, int x, int y, int rgb) {
        int c = 0xFF000000 | rgb;
        // Stem
        g.m_280509_(x + 5, y + 1, x + 6, y + 8, c);
        // Flag
        g.m_280509_(x + 6, y + 1, x + 8, y + 3, c);
        // Head (fat pixel)
        g.m_280509_(x + 2, y + 6, x + 6, y + 9, c);
    }
}
