/*
 * Client screen that shows one card per PlayerClass in a row and sends the clicked card's index to
 * the server in a SelectClassPacket. selectedCard is static, so the choice outlives the screen
 * until clearSelection. When nothing is selected, init seeds it from the player's first
 * swhud_class_ tag. render recomputes hoverCard every frame and mouse clicks rely on it. tick
 * closes the screen 500 ms after a click selection, and the cards slide in with an ease-out over
 * the first 350 ms.
 */
package net.valnotia.hud.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.PlayerClass;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.SelectClassPacket;

/**
 * Экран, на котором игрок выбирает класс.
 * Содержит по карточке на класс, ESC закрывает.
 */
@OnlyIn(Dist.CLIENT)
public class ClassScreen extends Screen {

    /**
     * Fixed card size and gap. The row width is COUNT*142 + (COUNT-1)*10, so four classes take
     * 4*142+3*10 = 598 px, centered on the screen.
     */
    private static final int CARD_W = 142;
    private static final int CARD_H = 150;
    private static final int CARD_GAP = 10;

    /** Тон на класс. */
    private static final int[] CLASS_COLOR = {
        0xFFDC8C3C,
        0xFFDC3C3C,
        0xFF6464DC,
        0xFF3CDCAA,
    };

    /**
     * Set in init and used by render to drive the slide-in.
     */
    private long openedAtMs;
    /**
     * Индекс текущей наведённой карточки. -1 — нет.
     * Всегда обновляется в render — даже когда selectedCard >= 0.
     */
    private int hoverCard = -1;
    /**
     * Compared against hoverCard so the hover sound plays only when the hovered card changes, not
     * on every frame.
     */
    private int lastHoverCard = -1;
    /** Подтверждённый выбор. -1 — не выбрал ничего. */
    private static int selectedCard = -1;
    /**
     * Per instance and 0 until a click in this screen. A selection restored from tags or kept from
     * an earlier screen therefore neither animates nor auto-closes.
     */
    private long selectedAtMs = 0L;

    public ClassScreen() {
        super(Component.m_237113_("Solomon War — Class"));
    }

    public static void open() {
        Minecraft mc = Minecraft.m_91087_();
        // Does not replace a ClassScreen that is already open, which would restart its timers.
        if (!(mc.f_91080_ instanceof ClassScreen)) {
            mc.m_91152_(new ClassScreen());
        }
    }

    public static void clearSelection() {
        // Resetting it makes the next init read the player's tags again.
        selectedCard = -1;
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        openedAtMs = System.currentTimeMillis();
        SoundHelper.open();
        // Подсветку текущего класса берём из первого тега swhud_class_<NAME>.
        if (selectedCard >= 0) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        for (String t : mc.f_91074_.m_19880_()) {
            if (!t.startsWith("swhud_class_")) continue;
            // A tag "swhud_class_abc" becomes "ABC", which must match a PlayerClass constant name;
            // otherwise valueOf throws and the exception is ignored.
            String name = t.substring("swhud_class_".length()).toUpperCase();
            try {
                PlayerClass pc = PlayerClass.valueOf(name);
                for (int i = 0; i < PlayerClass.COUNT; i++) {
                    if (PlayerClass.fromIndex(i) == pc) { selectedCard = i; break; }
                }
            } catch (IllegalArgumentException ignored) {}
            // Stops after the first swhud_class_ tag whether or not it parsed, so an unknown name
            // leaves nothing selected.
            break;
        }
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        super.m_280273_(graphics);
        // Dims the whole screen with a translucent black fill.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xA0000000);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        long now = System.currentTimeMillis();
        long since = now - openedAtMs;
        float slideT = Math.min(1f, since / 350f);
        // Quadratic ease-out: a linear 0.5 at 175 ms becomes 0.75, and it reaches 1 at 350 ms.
        slideT = 1f - (1f - slideT) * (1f - slideT);

        // ── Top banner ────────────────────────────────────────────────────
        graphics.m_280509_(0, 0, this.f_96543_, 70, 0xC8000000);
        // A 2 px tinted strip under the 70 px banner.
        graphics.m_280509_(0, 70, this.f_96543_, 72, 0x80FFDC64);

        String title = "ВЫБОР КЛАССА";
        int titleW = this.f_96547_.m_92895_(title);
        graphics.m_280168_().m_85836_();
        // The title is drawn at 2x, so centering uses the doubled width. The translate comes
        // before the scale so the offset stays in screen pixels.
        graphics.m_280168_().m_252880_((this.f_96543_ - titleW * 2f) / 2f, 16, 0);
        graphics.m_280168_().m_85841_(2, 2, 1);
        graphics.m_280056_(this.f_96547_, title, 0, 0, 0xFFDC64, true);
        graphics.m_280168_().m_85849_();

        String sub = (selectedCard >= 0)
            ? "Твой класс: " + PlayerClass.fromIndex(selectedCard).displayName + "  —  можешь поменять"
            : "Кликни по карточке чтобы выбрать";
        int sw = this.f_96547_.m_92895_(sub);
        graphics.m_280056_(this.f_96547_, sub, (this.f_96543_ - sw) / 2, 50, 0xC8C8E0, true);

        // ── Карточки в ряд ────────────────────────────────────────────────
        int totalW = PlayerClass.COUNT * CARD_W + (PlayerClass.COUNT - 1) * CARD_GAP;
        int startX = (this.f_96543_ - totalW) / 2;
        int cardsY = 92;
        // Cards start 60 px lower and rise to their place as slideT reaches 1.
        int slideOffset = (int) ((1f - slideT) * 60f);

        // Hover считаем каждый кадр независимо от selectedCard.
        hoverCard = -1;
        for (int i = 0; i < PlayerClass.COUNT; i++) {
            int x = startX + i * (CARD_W + CARD_GAP);
            int y = cardsY + slideOffset;
            boolean hover = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;
            if (hover) hoverCard = i;
            renderCard(graphics, i, x, y, hover, mouseX, mouseY);
        }
        if (hoverCard != lastHoverCard) {
            // Once a class is chosen, hovering no longer plays a sound.
            if (hoverCard >= 0 && selectedCard < 0) {
                SoundHelper.hover(hoverCard);
            }
            lastHoverCard = hoverCard;
        }

        // ── Hint ──────────────────────────────────────────────────────────
        String hint = "ESC — закрыть   |   ЛКМ — выбрать класс";
        int hw = this.f_96547_.m_92895_(hint);
        int cardsBottom = cardsY + CARD_H + slideOffset;
        // The hint sits 22 px below the cards but never closer than 16 px to the bottom edge.
        int hintY = Math.min(cardsBottom + 22, this.f_96544_ - 16);
        graphics.m_280056_(this.f_96547_, hint, (this.f_96543_ - hw) / 2, hintY, 0xC0C8C8E0, true);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderCard(GuiGraphics graphics, int idx, int x, int y, boolean hover, int mouseX, int mouseY) {
        PlayerClass pc = PlayerClass.fromIndex(idx);
        if (pc == null) return;
        // An index past the color table reuses its last color.
        int color = CLASS_COLOR[Math.min(idx, CLASS_COLOR.length - 1)];
        boolean selected = (selectedCard == idx);

        // ── Scale (1.0 → 1.06 за ~250ms после выбора) ─────────────────────
        float scale = 1f;
        if (selected && selectedAtMs > 0) {
            // Example: 125 ms after the click, t = 0.5 and the eased value is 0.75, so scale = 1 +
            // 0.06*0.75 = 1.045; it holds at 1.06 from 250 ms.
            float t = Math.min(1f, (System.currentTimeMillis() - selectedAtMs) / 250f);
            scale = 1f + 0.06f * (1f - (1f - t) * (1f - t));
        }
        if (scale != 1f) {
            // Scales about the card center by translating there, scaling, then translating back,
            // so the card grows in place.
            int cx = x + CARD_W / 2;
            int cy = y + CARD_H / 2;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(scale, scale, 1);
            graphics.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // ── Card background ───────────────────────────────────────────────
        graphics.m_280509_(x, y, x + CARD_W, y + CARD_H, 0xE0101218);
        // Цветной top-bar
        graphics.m_280509_(x, y, x + CARD_W, y + 4, color);

        // Border — selected зелёный, hover жёлтый, иначе полупрозрачный белый
        int GREEN = 0xFF3CDC78;
        // Priority is selected (green), then hover (yellow), then a faint white outline.
        int border = selected ? GREEN : (hover ? 0xFFFFDC64 : 0x60FFFFFF);
        graphics.m_280509_(x, y, x + CARD_W, y + 1, border);
        graphics.m_280509_(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, border);
        graphics.m_280509_(x, y, x + 1, y + CARD_H, border);
        graphics.m_280509_(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, border);
        // Жирная рамка при hover/selected
        if (selected || hover) {
            // A second 1 px ring just inside the first makes the border 2 px thick.
            graphics.m_280509_(x + 1, y + 1, x + CARD_W - 1, y + 2, border);
            graphics.m_280509_(x + 1, y + CARD_H - 2, x + CARD_W - 1, y + CARD_H - 1, border);
            graphics.m_280509_(x + 1, y + 1, x + 2, y + CARD_H - 1, border);
            graphics.m_280509_(x + CARD_W - 2, y + 1, x + CARD_W - 1, y + CARD_H - 1, border);
        }
        if (selected) {
            // Двойная рамка = явно выбрано
            graphics.m_280509_(x + 2, y + 2, x + CARD_W - 2, y + 3, border);
            graphics.m_280509_(x + 2, y + CARD_H - 3, x + CARD_W - 2, y + CARD_H - 2, border);
            graphics.m_280509_(x + 2, y + 2, x + 3, y + CARD_H - 2, border);
            graphics.m_280509_(x + CARD_W - 3, y + 2, x + CARD_W - 2, y + CARD_H - 2, border);
        }

        // ── Icon (стилизованный) ──────────────────────────────────────────
        int iconSize = 50;
        int iconX = x + (CARD_W - iconSize) / 2;
        int iconY = y + 14;
        // Подложка
        int iconBg = (color & 0x00FFFFFF) | 0xC0000000;
        graphics.m_280509_(iconX, iconY, iconX + iconSize, iconY + iconSize, iconBg);
        drawClassIcon(graphics, idx, iconX, iconY, iconSize);

        // ── Title ─────────────────────────────────────────────────────────
        String title = pc.displayName;
        int tW = this.f_96547_.m_92895_(title);
        graphics.m_280168_().m_85836_();
        float ts = 1.2f;
        // The title is scaled 1.2x, so its width is multiplied by the same factor to center it.
        graphics.m_280168_().m_252880_(x + (CARD_W - tW * ts) / 2f, y + 70, 0);
        graphics.m_280168_().m_85841_(ts, ts, 1);
        graphics.m_280056_(this.f_96547_, title, 0, 0, 0xFFFFFF, true);
        graphics.m_280168_().m_85849_();

        // ── Description (несколько строк) ─────────────────────────────────
        int descY = y + 90;
        // Wraps to the card width minus 6 px padding on each side, with each line centered and
        // spaced 11 px apart.
        for (String line : wrap(pc.description, CARD_W - 12)) {
            int dw = this.f_96547_.m_92895_(line);
            graphics.m_280056_(this.f_96547_, line, x + (CARD_W - dw) / 2, descY, 0xC8C8E0, false);
            descY += 11;
        }

        // ── Selected badge ───────────────────────────────────────────────
        if (selected) {
            String b = "✓ ВЫБРАН";
            int bw = this.f_96547_.m_92895_(b);
            int bx = x + (CARD_W - bw) / 2;
            // The badge is placed 16 px above the card's top edge, outside the card body.
            int by = y - 16;
            graphics.m_280509_(bx - 6, by, bx + bw + 6, by + 14, 0xE03CDC78);
            graphics.m_280509_(bx - 6, by + 14, bx + bw + 6, by + 15, 0xFF1E8E48);
            graphics.m_280056_(this.f_96547_, b, bx, by + 3, 0xFF062814, false);
        }

        // Pops only under the same condition that pushed, keeping the pose stack balanced; scale
        // is not changed in between.
        if (scale != 1f) {
            graphics.m_280168_().m_85849_();
        }
    }

    /** Дешёвая векторная иконка для каждого класса. */
    private void drawClassIcon(GuiGraphics g, int idx, int x, int y, int size) {
        int cx = x + size / 2;
        int cy = y + size / 2;
        int col = 0xFFFFFFFF;
        // One hand-drawn white shape per index from 0 to 3; any other index shows only the colored
        // backing.
        switch (idx) {
            case 0:
                g.m_280509_(cx - 16, cy - 2, cx + 14, cy + 3, col);
                g.m_280509_(cx + 8, cy - 6, cx + 14, cy - 1, col);
                g.m_280509_(cx - 8, cy + 3, cx - 4, cy + 9, col);
                g.m_280509_(cx - 16, cy - 4, cx - 12, cy + 4, col);
                break;
            case 1:
                fillCircle(g, cx, cy + 2, 9, col);
                g.m_280509_(cx - 1, cy - 10, cx + 2, cy - 4, col);
                g.m_280509_(cx + 3, cy - 12, cx + 8, cy - 9, col);
                break;
            case 2:
                // k = -2, 0, 2 gives three 2 px bars at cy-6, cy and cy+6.
                for (int k = -2; k <= 2; k += 2) {
                    g.m_280509_(cx - 14, cy + k * 3, cx + 14, cy + k * 3 + 2, col);
                }
                g.m_280509_(cx - 16, cy - 8, cx - 12, cy + 8, col);
                break;
            case 3:
                g.m_280509_(cx - 18, cy - 1, cx + 16, cy + 2, col);
                g.m_280509_(cx + 2, cy - 7, cx + 12, cy - 2, col);
                g.m_280509_(cx - 18, cy - 3, cx - 14, cy + 4, col);
                g.m_280509_(cx - 6, cy + 2, cx - 2, cy + 8, col);
                break;
            default: break;
        }
    }

    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Scans the (2r+1)² box and fills each 1x1 cell with dx²+dy² ≤ r². For r = 9 that is 361
        // cells tested.
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                if (dx * dx + dy * dy <= r * r) {
                    g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
    }

    /** Простая word-wrap функция для описания. */
    private List<String> wrap(String text, int maxW) {
        List<String> result = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String w : text.split(" ")) {
            String candidate = cur.length() == 0 ? w : cur + " " + w;
            if (this.f_96547_.m_92895_(candidate) > maxW) {
                if (cur.length() > 0) result.add(cur.toString());
                cur = new StringBuilder(w);
            } else {
                if (cur.length() > 0) cur.append(" ");
                cur.append(w);
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button acts, using hoverCard from the last render. Clicking the card that
        // is already selected falls through to the default handling without resending.
        if (button == 0 && hoverCard >= 0 && hoverCard != selectedCard) {
            selectedCard = hoverCard;
            selectedAtMs = System.currentTimeMillis();
            SoundHelper.confirm();
            // Only the card index goes to the server; the selection is shown locally at once,
            // before any reply.
            Network.CHANNEL.sendToServer(new SelectClassPacket(selectedCard));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Авто-закрыть через ~500мс после выбора.
        if (selectedCard >= 0 && selectedAtMs > 0
                && System.currentTimeMillis() - selectedAtMs > 500L) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }
}
