/*
 * Keeps at most one toast in a single slot: each push replaces whatever is showing, and render
 * fades it in and out at the top right until its lifetime ends, then clears it. onSyncDelta turns
 * the difference between two shop syncs into case-purchase or token-change toasts. render and push
 * share the AtomicReference, and render clears only the toast it read, so one pushed in between
 * survives.
 */
package net.valnotia.hud.client.shop;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.shop.CaseTier;

@OnlyIn(Dist.CLIENT)
public final class ToastQueue {

    /**
     * The lifetime includes both 400 ms fades, so a toast is fully opaque from 400 to 3100 ms.
     */
    private static final long LIFETIME_MS = 3500L;
    private static final long FADE_MS = 400L;

    /**
     * bg and border are ARGB, but render replaces their alpha bytes with faded ones.
     */
    public enum Kind {
        SUCCESS(0xFF1F7B3B, 0xFF63E08C),
        WARNING(0xFFB54C00, 0xFFFFA66B),
        ERROR(0xFF801E1E, 0xFFFF6E6E),
        INFO(0xFF1E4480, 0xFF7BB2FF);

        public final int bg;
        public final int border;
        Kind(int bg, int border) { this.bg = bg; this.border = border; }
    }

    private static final class Toast {
        final Kind kind;
        final String title;
        final String body;
        final long bornAt;
        Toast(Kind kind, String title, String body, long bornAt) {
            this.kind = kind; this.title = title; this.body = body; this.bornAt = bornAt;
        }
    }

    private static final AtomicReference<Toast> CURRENT = new AtomicReference<>(null);

    private ToastQueue() {}

    public static void push(Kind kind, String title, String body) {
        CURRENT.set(new Toast(kind, title, body, System.currentTimeMillis()));
    }

    public static void success(String title, String body) { push(Kind.SUCCESS, title, body); }
    public static void warning(String title, String body) { push(Kind.WARNING, title, body); }
    public static void error(String title, String body)   { push(Kind.ERROR,   title, body); }
    public static void info(String title, String body)    { push(Kind.INFO,    title, body); }

    public static void onSyncDelta(int prevTokens, Map<CaseTier, Integer> prevCases,
                                   int newTokens, Map<CaseTier, Integer> newCases) {
        boolean caseChanged = false;
        // Each tier whose count rose pushes its own toast, but each push replaces the one before,
        // so only the last such tier in enum order stays visible. Drops in count are ignored.
        for (CaseTier t : CaseTier.values()) {
            int p = prevCases.getOrDefault(t, 0);
            int n = newCases.getOrDefault(t, 0);
            int d = n - p;
            if (d > 0) {
                success("Куплено " + d + "× " + t.displayName, "Открой во вкладке «Инвентарь»");
                caseChanged = true;
            }
        }
        // Token changes are reported only when no case purchase explains them and the change is noticeable
        int tokensDelta = newTokens - prevTokens;
        // Example: 100 to 120 tokens is a change of 20 and shows nothing; 100 to 70 is −30 and
        // shows an info toast whose number carries its own minus sign.
        if (!caseChanged && Math.abs(tokensDelta) >= 25) {
            if (tokensDelta > 0) {
                success("+" + tokensDelta + " жетонов", "Текущий баланс: " + newTokens);
            } else {
                info(tokensDelta + " жетонов", "Текущий баланс: " + newTokens);
            }
        }
    }

    public static void render(GuiGraphics g, int screenW, int screenH) {
        Toast t = CURRENT.get();
        if (t == null) return;
        long now = System.currentTimeMillis();
        long age = now - t.bornAt;
        if (age > LIFETIME_MS) {
            // Clears the slot only if it still holds this toast.
            CURRENT.compareAndSet(t, null);
            return;
        }
        float alpha;
        // Example: age 200 gives alpha 0.5 while fading in, and age 3300 leaves 200 ms and also
        // gives 0.5. A negative age, as from a clock change, gives a negative alpha that the clamp
        // below sets to 0.
        if (age < FADE_MS) alpha = age / (float) FADE_MS;
        else if (LIFETIME_MS - age < FADE_MS) alpha = (LIFETIME_MS - age) / (float) FADE_MS;
        else alpha = 1f;
        if (alpha < 0f) alpha = 0f;
        if (alpha > 1f) alpha = 1f;

        Font font = Minecraft.m_91087_().f_91062_;

        int w = 240;
        int h = 40;
        // A 240 × 40 box 12 px from the right edge and 70 px from the top.
        int x = screenW - w - 12;
        int y = 70;
        renderToast(g, font, x, y, w, h, t, alpha);
    }

    private static void renderToast(GuiGraphics g, Font font, int x, int y, int w, int h,
                                    Toast t, float alpha) {
        int a = ((int)(alpha * 0xE8)) & 0xFF;
        int aBorder = ((int)(alpha * 0xFF)) & 0xFF;
        int bg = (a << 24) | (t.kind.bg & 0x00FFFFFF);
        int border = (aBorder << 24) | (t.kind.border & 0x00FFFFFF);
        int shadowA = ((int)(alpha * 0x80)) & 0xFF;
        // The shadow, shifted 2 px right and down, goes first so the box drawn next lies over it.
        g.m_280509_(x + 2, y + 2, x + w + 2, y + h + 2, shadowA << 24);
        g.m_280509_(x, y, x + w, y + h, bg);
        // A 3 px strip at the left edge in the kind's border colour.
        g.m_280509_(x, y, x + 3, y + h, border);
        int topA = ((int)(alpha * 0x60)) & 0xFF;
        g.m_280509_(x, y, x + w, y + 1, (topA << 24) | 0x00FFFFFF);
        int titleColor = (aBorder << 24) | 0x00FFFFFF;
        int bodyColor = ((((int)(alpha * 0xCC)) & 0xFF) << 24) | 0x00DDDDDD;
        g.m_280056_(font, t.title, x + 8, y + 6, titleColor, false);
        if (t.body != null && !t.body.isEmpty()) {
            String body = t.body;
            // If the body is wider than 224 px (w − 16), the result of m_92834_ at 222 px plus an
            // ellipsis replaces it; the title is never shortened.
            if (font.m_92895_(body) > w - 16) {
                body = font.m_92834_(body, w - 18) + "…";
            }
            g.m_280056_(font, body, x + 8, y + 21, bodyColor, false);
        }
    }
}
