/*
 * Draws a fullscreen team picker: a title banner, one card per TeamSide with shield, player count
 * and animated head grid, and a hint line, all positioned from the screen size each frame. Counts
 * and member lists are read from TeamData, and the card under the mouse is recorded while drawing.
 * A primary click on that card then records the choice, plays a sound and sends SelectTeamPacket.
 * About 700 ms later the screen closes itself. Every animation is timed from the wall clock,
 * measured from openedAtMs or joinedAtMs, not from partialTick.
 */
package net.valnotia.hud.client;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.TeamSide;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.SelectTeamPacket;

/**
 * Fullscreen animated team selection menu.
 *
 * - Cards slide in from below when opened
 * - One card per team with team shield, player count, head grid
 * - Hover effects + chime on open / hover change
 * - LMB on a card sends SelectTeamPacket; the menu closes shortly after joining
 */
@OnlyIn(Dist.CLIENT)
public class TeamScreen extends Screen {

    private static final int CARD_W = 240;
    private static final int CARD_H = 280;
    private static final int CARD_GAP = 28;
    private static final int HEAD_SIZE = 18;
    /**
     * Equals the grid's six columns times two rows, so the pop-in grid and the "+N" overflow badge
     * agree on how many heads fit.
     */
    private static final int MAX_HEADS_VISIBLE = 12;

    /**
     * Start time for both the card slide-in and the staggered head pop-in.
     */
    private long openedAtMs;
    /**
     * Recomputed on every draw, -1 when no card is under the mouse; the click handler acts on the
     * value left by the most recent frame.
     */
    private int hoverCard = -1;
    private int lastHoverCard = -1;
    /**
     * Stays -1 until a click; once set it disables hovering and further clicks, and drives the
     * scale-up animation and the auto-close.
     */
    private int joinedCard = -1;
    private long joinedAtMs = 0;

    public TeamScreen() {
        super(Component.m_237113_("Solomon War — Team"));
    }

    /**
     * If the screen held in mc.f_91080_ is already a TeamScreen, nothing new is created, so
     * repeated calls do not restart the animations.
     */
    public static void open() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof TeamScreen) return;
        mc.m_91152_(new TeamScreen());
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Each run of this method restarts the slide-in and head pop-in clocks.
        this.openedAtMs = System.currentTimeMillis();
        SoundHelper.open();
    }

    // Dim the world behind the menu.
    @Override
    public void m_280273_(GuiGraphics g) {
        super.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xA0000000);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        long now = System.currentTimeMillis();
        long since = now - openedAtMs;
        // Slide-in progress (0..350ms)
        float slideT = Math.min(1.0f, since / 350.0f);
        // Quadratic ease-out: at 175 ms the raw value is 0.5 and becomes 0.75, so slideOffset
        // below is (int)(0.25 * 60) = 15 px.
        slideT = 1.0f - (1.0f - slideT) * (1.0f - slideT); // ease out

        // Title banner
        int bannerH = 70;
        g.m_280509_(0, 0, this.f_96543_, bannerH, 0xC8000000);
        g.m_280509_(0, bannerH, this.f_96543_, bannerH + 2, 0x80FFDC64);

        String title = "ВЫБОР КОМАНДЫ";
        int titleW = this.f_96547_.m_92895_(title);
        g.m_280168_().m_85836_();
        // The title is drawn at 2x, so its on-screen width is titleW * 2; the translation centres
        // that scaled width, and the push/pop keeps the scale from reaching later drawing.
        g.m_280168_().m_252880_((this.f_96543_ - titleW * 2.0f) / 2, 16, 0);
        g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
        g.m_280056_(this.f_96547_, title, 0, 0, 0xFFDC64, true);
        g.m_280168_().m_85849_();

        int totalShown = 0;
        // Sums every team's count for the subtitle.
        for (int c : TeamData.counts) totalShown += c;
        String sub;
        if (joinedCard >= 0) {
            TeamSide joinedSide = TeamSide.fromIndex(joinedCard);
            // If fromIndex finds no side for the stored index, "?" is shown instead.
            sub = "Ты в команде: " + (joinedSide != null ? joinedSide.displayName : "?");
        } else {
            sub = "Кликни чтобы вступить   •   всего на сервере " + totalShown;
        }
        int sw = this.f_96547_.m_92895_(sub);
        g.m_280056_(this.f_96547_, sub, (this.f_96543_ - sw) / 2, 50, 0xC8C8E0, true);

        // Cards
        int totalW = TeamSide.COUNT * CARD_W + (TeamSide.COUNT - 1) * CARD_GAP;
        // With two teams the row is 2 * 240 + 28 = 508 px wide, so on an 854 px screen startX is
        // 173.
        int startX = (this.f_96543_ - totalW) / 2;
        int cardsY = 92;
        int slideOffset = (int) ((1.0f - slideT) * 60);  // cards slide in from below

        // Cleared before the loop so moving off every card leaves -1.
        hoverCard = -1;
        for (int i = 0; i < TeamSide.COUNT; i++) {
            int x = startX + i * (CARD_W + CARD_GAP);
            int y = cardsY + slideOffset;
            // Requiring joinedCard < 0 means that after joining no card highlights, hoverCard
            // stays -1 and clicks fall through.
            boolean hover = mouseX >= x && mouseX < x + CARD_W
                    && mouseY >= y && mouseY < y + CARD_H
                    && joinedCard < 0;
            if (hover) hoverCard = i;
            renderCard(g, i, x, y, hover, since);
        }

        // Hover-change chime
        if (hoverCard != lastHoverCard) {
            if (hoverCard >= 0) SoundHelper.hover(hoverCard);
            lastHoverCard = hoverCard;
        }

        // Big "VS" badge between cards
        if (TeamSide.COUNT == 2) {
            // Centre of the gap between the first and second card, in the same slid position as
            // the cards.
            int midX = startX + CARD_W + CARD_GAP / 2;
            int midY = cardsY + slideOffset + CARD_H / 2;
            int vsW = 30, vsH = 22;
            g.m_280509_(midX - vsW / 2, midY - vsH / 2,
                    midX + vsW / 2, midY + vsH / 2, 0xE0101218);
            g.m_280509_(midX - vsW / 2, midY - vsH / 2,
                    midX + vsW / 2, midY - vsH / 2 + 2, 0xFFFFDC64);
            g.m_280509_(midX - vsW / 2, midY + vsH / 2 - 2,
                    midX + vsW / 2, midY + vsH / 2, 0xFFFFDC64);
            g.m_280168_().m_85836_();
            // At 2x scale the text spans twice its unscaled width, so shifting left by one
            // unscaled width centres it.
            g.m_280168_().m_252880_(midX - this.f_96547_.m_92895_("VS"), midY - 7, 0);
            g.m_280168_().m_85841_(2, 2, 1);
            g.m_280056_(this.f_96547_, "VS", 0, 0, 0xFFFFDC64, true);
            g.m_280168_().m_85849_();
        }

        // Bottom hint
        String hint = joinedCard >= 0
                ? "Меню закроется автоматически…"
                : "ESC — закрыть   |   ЛКМ — вступить";
        int hw = this.f_96547_.m_92895_(hint);
        int cardsBottom = cardsY + CARD_H + slideOffset;
        // Keeps the hint 16 px above the bottom edge when the window is too short to place it 24
        // px below the cards.
        int hintY = Math.min(cardsBottom + 24, this.f_96544_ - 16);
        g.m_280056_(this.f_96547_, hint, (this.f_96543_ - hw) / 2, hintY, 0xC0C8C8E0, true);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderCard(GuiGraphics g, int idx, int x, int y, boolean hover, long since) {
        TeamSide ts = TeamSide.fromIndex(idx);
        if (ts == null) return;
        int color = ts.color;

        // Joined card eases up to a slightly larger scale
        boolean joined = joinedCard == idx;
        // Grows from 1.0 to 1.07 over 300 ms with the same ease-out; at 150 ms t = 0.5, e = 0.75,
        // scale = 1.0525.
        float scale = 1.0f;
        if (joined && joinedAtMs > 0) {
            float t = Math.min(1.0f, (System.currentTimeMillis() - joinedAtMs) / 300.0f);
            float e = 1.0f - (1.0f - t) * (1.0f - t);
            scale = 1.0f + 0.07f * e;
        }

        // Translate to the card centre, scale, then translate back, so the card grows around its
        // centre. The matching pop at the end uses the same condition on the unchanged scale,
        // which keeps the pose stack balanced.
        if (scale != 1.0f) {
            int cx = x + CARD_W / 2;
            int cy = y + CARD_H / 2;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            g.m_280168_().m_85841_(scale, scale, 1.0f);
            g.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // Card background
        int tintBg = (color & 0xFFFFFF) | 0x18000000;
        // The team's RGB with alpha 0x18 is laid over a dark base, giving a faint team-coloured
        // tint.
        g.m_280509_(x, y, x + CARD_W, y + CARD_H, 0xE0101218);
        g.m_280509_(x, y, x + CARD_W, y + CARD_H, tintBg);          // team tint
        g.m_280509_(x, y, x + CARD_W, y + 6, color);                // top accent bar

        // Border
        int border = (joined || hover) ? 0xFFFFDC64 : 0x80FFFFFF;
        // Four 1 px strips, top, bottom, left and right; the block below adds an inner ring for a
        // 2 px border.
        g.m_280509_(x,             y,             x + CARD_W,     y + 1,         border);
        g.m_280509_(x,             y + CARD_H - 1, x + CARD_W,    y + CARD_H,    border);
        g.m_280509_(x,             y,             x + 1,          y + CARD_H,    border);
        g.m_280509_(x + CARD_W - 1, y,            x + CARD_W,     y + CARD_H,    border);
        if (joined || hover) {  // thicker double border
            g.m_280509_(x + 1,                 y + 1,             x + CARD_W - 1, y + 2,             border);
            g.m_280509_(x + 1,                 y + CARD_H - 2,    x + CARD_W - 1, y + CARD_H - 1,    border);
            g.m_280509_(x + 1,                 y + 1,             x + 2,          y + CARD_H - 1,    border);
            g.m_280509_(x + CARD_W - 2,        y + 1,             x + CARD_W - 1, y + CARD_H - 1,    border);
        }

        // Shield at top
        int shieldCx = x + CARD_W / 2;
        int shieldCy = y + 56;
        renderShield(g, shieldCx, shieldCy, color);

        // Team name (large)
        String name = ts.displayName.toUpperCase();
        // Centred using the scaled width nW * 1.6, because the text is drawn inside a 1.6x scale.
        int nW = this.f_96547_.m_92895_(name);
        float nameScale = 1.6f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + (CARD_W - nW * nameScale) / 2, y + 96, 0);
        g.m_280168_().m_85841_(nameScale, nameScale, 1.0f);
        g.m_280056_(this.f_96547_, name, 0, 0, 0xFFFFFF, true);
        g.m_280168_().m_85849_();

        // Count + "игроков"
        int count = TeamData.counts[idx];
        // big number
        String num = String.valueOf(count);
        int numW = this.f_96547_.m_92895_(num);
        float ns = 3.0f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 24, y + 130, 0);
        g.m_280168_().m_85841_(ns, ns, 1.0f);
        g.m_280056_(this.f_96547_, num, 0, 0, color, true);
        g.m_280168_().m_85849_();
        // label
        int last = count % 10, lastTwo = count % 100;
        // Russian plural form: 1 and 21 give "игрок", 2, 3 and 22 give "игрока", and 5, 11, 12 and
        // 13 give "игроков", because 11–14 are excluded by the last-two-digits checks.
        String labelText = last == 1 && lastTwo != 11 ? "игрок"
                : last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14) ? "игрока" : "игроков";
        // Placed after the number's scaled width (numW * 3) plus an 8 px gap.
        g.m_280056_(this.f_96547_, labelText.toUpperCase(), x + 24 + (int)(numW * ns) + 8, y + 152,
                0xC8C8E0, true);

        // Heads grid
        renderHeadsGrid(g, idx, x + 12, y + 178, CARD_W - 24, since);

        // Bottom action button (non-clickable visually; whole card is the button)
        int btnY = y + CARD_H - 26;
        int btnH = 18;
        int btnW = CARD_W - 32;
        int btnX = x + 16;
        // Joined styling takes precedence over hover; after joining hover is always false anyway.
        if (joined) {
            g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, 0xC06CDC6C);
            String t = "ВЫ В КОМАНДЕ";
            int tw = this.f_96547_.m_92895_(t);
            g.m_280056_(this.f_96547_, t, btnX + (btnW - tw) / 2, btnY + 5, 0xFF101218, false);
        } else if (hover) {
            g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, 0xC0FFDC64);
            String t = "ВСТУПИТЬ";
            int tw = this.f_96547_.m_92895_(t);
            g.m_280056_(this.f_96547_, t, btnX + (btnW - tw) / 2, btnY + 5, 0xFF101218, false);
        } else {
            g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, 0x60FFFFFF);
            String t = "Нажми чтобы вступить";
            int tw = this.f_96547_.m_92895_(t);
            g.m_280056_(this.f_96547_, t, btnX + (btnW - tw) / 2, btnY + 5, 0xFFFFFFFF, false);
        }

        // Pops the pose pushed for the scale-up; renderCard returns early only before that push.
        if (scale != 1.0f) g.m_280168_().m_85849_();
    }

    private void renderShield(GuiGraphics g, int cx, int cy, int color) {
        // Simple shield approximation: flat top tapering towards the bottom
        int half = 24;
        // A 4-row cap sits above a 6-row top bar, then 32 one-pixel body rows run from top + 6
        // downward.
        int top = cy - 22;
        int bot = cy + 26;
        // Top bar (flat)
        g.m_280509_(cx - half, top, cx + half, top + 6, color);
        // Narrower cap above the top bar
        g.m_280509_(cx - half + 2, top - 4, cx + half - 2, top, color);
        // Body — wider near top
        for (int i = 0; i < 32; i++) {
            int yLine = top + 6 + i;
            float t = i / 32.0f;
            // Half-width narrows from 24 to (int)(24 * 0.467) = 11 on the last row, while alpha
            // drops from 255 to 168, fading the tip.
            int width = (int)(half * (1.0f - t * 0.55f));
            int alpha = (int)(255 * (1.0f - t * 0.35f));
            int c = (alpha << 24) | (color & 0xFFFFFF);
            g.m_280509_(cx - width, yLine, cx + width, yLine + 1, c);
        }
        // Edge highlight (left) and shadow (right)
        for (int i = 0; i < 32; i++) {
            // Recomputes the same widths as the body loop, so the 2 px light and dark strips sit
            // exactly on each row's edges.
            int yLine = top + 6 + i;
            float t = i / 32.0f;
            int width = (int)(half * (1.0f - t * 0.55f));
            g.m_280509_(cx - width, yLine, cx - width + 2, yLine + 1, 0x60FFFFFF);
            g.m_280509_(cx + width - 2, yLine, cx + width, yLine + 1, 0x60000000);
        }

        // ★ star in center
        g.m_280168_().m_85836_();
        // The star glyph is drawn at 2x, and the offset roughly centres it on the shield.
        g.m_280168_().m_252880_(cx - 8, cy - 7, 0);
        g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
        g.m_280056_(this.f_96547_, "★", 0, 0, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
    }

    private void renderHeadsGrid(GuiGraphics g, int teamIdx, int x, int y, int width, long since) {
        List<UUID> uuids = TeamData.members.get(teamIdx);
        // No members: a placeholder is drawn instead of the grid.
        if (uuids.isEmpty()) {
            String t = "(пусто)";
            int tw = this.f_96547_.m_92895_(t);
            g.m_280056_(this.f_96547_, t, x + (width - tw) / 2, y + 18, 0x80FFFFFF, false);
            return;
        }

        // For the card's 216 px area, 216 / 22 = 9 is capped to 6 columns, so gridW = 6 * 22 - 4 =
        // 128 and sx sits 44 px in.
        int cols = Math.min(6, Math.max(1, width / (HEAD_SIZE + 4)));
        int rows = 2;
        int total = uuids.size();
        int visible = Math.min(MAX_HEADS_VISIBLE, total);
        int gridW = cols * (HEAD_SIZE + 4) - 4;
        int sx = x + (width - gridW) / 2;

        for (int i = 0; i < visible; i++) {
            int row = i / cols;
            int col = i % cols;
            // Stops after two rows whatever the column count.
            if (row >= rows) break;
            int hx = sx + col * (HEAD_SIZE + 4);
            int hy = y + row * (HEAD_SIZE + 4);
            // Pop-in animation (stagger by index, 60ms each)
            float t = Math.max(0, Math.min(1.0f, (since - i * 60) / 220.0f));
            t = 1.0f - (1.0f - t) * (1.0f - t); // ease out
            // Heads whose delay has not yet elapsed are skipped.
            if (t <= 0.0f) continue;

            int sz = (int)(HEAD_SIZE * t);
            // Keeps a shrinking head centred in its 18 px cell; with sz = 10 the offset is 4.
            int offset = (HEAD_SIZE - sz) / 2;

            drawPlayerHead(g, uuids.get(i), hx + offset, hy + offset, sz);
        }

        if (total > visible) {
            // For 15 members, 12 heads are shown and the badge reads "+3".
            String overflow = "+" + (total - visible);
            int ow = this.f_96547_.m_92895_(overflow);
            int ox = sx + gridW + 6;
            int oy = y + 16;
            g.m_280509_(ox - 2, oy - 2, ox + ow + 2, oy + 10, 0xC0FFDC64);
            g.m_280056_(this.f_96547_, overflow, ox, oy, 0xFF101218, false);
        }
    }

    private void drawPlayerHead(GuiGraphics g, UUID uuid, int x, int y, int size) {
        // Heads that have not popped in yet come through with size 0 and are skipped.
        if (size <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation skin = null;
        // The skin comes from the player-info entry for this UUID when one is available; otherwise
        // the default skin chosen from the UUID is used.
        if (mc.m_91403_() != null) {
            PlayerInfo info = mc.m_91403_().m_104949_(uuid);
            if (info != null) skin = info.m_105337_();
        }
        if (skin == null) skin = DefaultPlayerSkin.m_118627_(uuid);

        // blit face (8x8 at uv (8,8) in standard 64x64 skin)
        g.m_280411_(skin, x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
        // hat overlay (uv (40,8))
        g.m_280411_(skin, x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0, only while a card is hovered, and only once, because joinedCard is then
        // set. The event is consumed by returning true.
        if (button == 0 && hoverCard >= 0 && joinedCard < 0) {
            joinedCard = hoverCard;
            joinedAtMs = System.currentTimeMillis();
            SoundHelper.confirm();
            // The card index sent is the same index TeamSide.fromIndex and TeamData use.
            Network.CHANNEL.sendToServer(new SelectTeamPacket(joinedCard));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Checked on every call of this method, so the screen closes on the first call more than
        // 700 ms after the click.
        if (joinedCard >= 0 && System.currentTimeMillis() - joinedAtMs > 700) {
            // Brief flash done — close the menu
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        // TeamData is emptied whenever this method runs, so stale counts and members are not shown
        // next time.
        TeamData.clear();
    }
}
