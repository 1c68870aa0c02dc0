/*
 * Shows a card naming the player's current team, with one button that sends a ContinueTeamPacket
 * to the server. Each frame recomputes the layout, slides the card up from below and records
 * whether the mouse is over the button. The click handler reads that recorded hover state rather
 * than the click coordinates. After confirming, the tick handler closes the screen once more than
 * 600 ms have passed.
 */
package net.valnotia.hud.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.TeamSide;
import net.valnotia.hud.network.ContinueTeamPacket;
import net.valnotia.hud.network.Network;

/**
 * Team-locked screen.
 *
 * <p>Shows the player the team they already play for. The screen does NOT let
 * them switch teams. The single CTA is "Продолжить играть", which sends a
 * {@link ContinueTeamPacket} and closes the screen shortly after.</p>
 */
@OnlyIn(Dist.CLIENT)
public class TeamContinueScreen extends Screen {

    private static final int CARD_W = 360;
    private static final int CARD_H = 220;

    private final TeamSide side;
    private long openedAtMs;
    private boolean confirmed = false;
    private long confirmedAtMs = 0L;
    private boolean buttonHover = false;

    public TeamContinueScreen(int sideIdx) {
        super(Component.m_237113_("Solomon War — Continue"));
        TeamSide s = TeamSide.fromIndex(sideIdx);
        // An index that TeamSide.fromIndex cannot map falls back to RED, so side is never null
        // when rendering.
        this.side = (s == null) ? TeamSide.RED : s;
    }

    public static void open(int sideIdx) {
        Minecraft mc = Minecraft.m_91087_();
        // If this screen is already showing, it is kept, so a repeated open does not restart the
        // slide-in or drop a confirmation in progress.
        if (!(mc.f_91080_ instanceof TeamContinueScreen)) {
            mc.m_91152_(new TeamContinueScreen(sideIdx));
        }
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Start time for the slide-in animation computed in render.
        openedAtMs = System.currentTimeMillis();
        SoundHelper.open();
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        super.m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0000000);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        long now = System.currentTimeMillis();
        long since = now - openedAtMs;
        float slide = Math.min(1f, since / 320f);
        // Quadratic ease-out on 320 ms of linear progress; at 160 ms, t=0.5 eases to 0.75, giving
        // an offset of (int)(0.25*70)=17 px below centre.
        slide = 1f - (1f - slide) * (1f - slide);
        int slideOff = (int)((1f - slide) * 70);

        int cx = (f_96543_ - CARD_W) / 2;
        int cy = (f_96544_ - CARD_H) / 2 + slideOff;

        // Card panel — team color band at top
        g.m_280509_(cx, cy, cx + CARD_W, cy + CARD_H, 0xE0101218);
        g.m_280509_(cx, cy, cx + CARD_W, cy + 4, side.color);

        String head = "Ты уже играешь за";
        int hw = f_96547_.m_92895_(head);
        g.m_280056_(f_96547_, head, cx + (CARD_W - hw) / 2, cy + 22, 0xFFC8C8E0, false);

        String name = side.displayName.toUpperCase();
        int nameW = f_96547_.m_92895_(name);
        g.m_280168_().m_85836_();
        // The name is drawn at scale 2, so its width is doubled when centring it on the card.
        g.m_280168_().m_252880_(cx + (CARD_W - nameW * 2f) / 2f, cy + 50, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280056_(f_96547_, name, 0, 0, side.color, true);
        g.m_280168_().m_85849_();

        String sub = confirmed
                ? "Возвращаем тебя на спавн команды…"
                : "Эта команда сохраняется до конца катки.";
        int sw = f_96547_.m_92895_(sub);
        g.m_280056_(f_96547_, sub, cx + (CARD_W - sw) / 2, cy + 92, 0xFF96A0B4, false);

        int btnW = 280, btnH = 48;
        int bx = cx + (CARD_W - btnW) / 2;
        int by = cy + CARD_H - btnH - 24;
        // Hover is forced off after confirming, so the button no longer lights up or plays sounds.
        boolean hover = !confirmed && mx >= bx && mx < bx + btnW
                && my >= by && my < by + btnH;
        // The blip plays only when the cursor enters the button, not on every frame it stays
        // there.
        if (hover != buttonHover) {
            if (hover) SoundHelper.hover(1);
            buttonHover = hover;
        }
        // When hovered, the team colour is lightened 18% toward white.
        int btnBg = confirmed ? 0xFF3A3F4C : (hover ? mixColor(side.color, 0xFFFFFFFF, 0.18f) : side.color);
        g.m_280509_(bx, by, bx + btnW, by + btnH, btnBg);
        g.m_280509_(bx, by + btnH - 3, bx + btnW, by + btnH, 0x40000000);
        String btn = confirmed ? "✓" : "Продолжить играть";
        int bw = f_96547_.m_92895_(btn);
        g.m_280168_().m_85836_();
        // Text is scaled 1.5; the vertical offset (48-12)/2=18 roughly centres it in the button.
        g.m_280168_().m_252880_(bx + (btnW - bw * 1.5f) / 2f, by + (btnH - 12) / 2f, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
        g.m_280056_(f_96547_, btn, 0, 0, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();

        String hint = "ESC — закрыть   |   ЛКМ — продолжить";
        int hintW = f_96547_.m_92895_(hint);
        g.m_280056_(f_96547_, hint, (f_96543_ - hintW) / 2, cy + CARD_H + 12, 0x80FFFFFF, false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Uses buttonHover from the last rendered frame, and the confirmed check means the packet
        // is sent at most once per screen.
        if (!confirmed && btn == 0 && buttonHover) {
            confirmed = true;
            confirmedAtMs = System.currentTimeMillis();
            SoundHelper.confirm();
            Network.CHANNEL.sendToServer(new ContinueTeamPacket());
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Checked every tick, so the screen closes on the first tick after 600 ms have passed
        // since the click.
        if (confirmed && System.currentTimeMillis() - confirmedAtMs > 600L) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    /**
     * Blends each ARGB channel linearly from a toward b and truncates the result; for a red
     * channel of 100 blended toward 255 at t=0.18, 100+155*0.18=127.9 becomes 127.
     */
    private static int mixColor(int a, int b, float t) {
        int aa = (a >> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int oa = (int)(aa + (ba - aa) * t);
        int or = (int)(ar + (br - ar) * t);
        int og = (int)(ag + (bg - ag) * t);
        int ob = (int)(ab + (bb - ab) * t);
        return (oa << 24) | (or << 16) | (og << 8) | ob;
    }
}
