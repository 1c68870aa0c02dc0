package net.valnotia.hud.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.OpenWinnerPacket;
import net.valnotia.hud.network.ReturnLobbyPacket;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side round end screen.
 *
 * Composition:
 *  - Full-screen backdrop: vertical gradient + edge vignette (plus a golden glow on victory).
 *  - Confetti falling on victory, slow grey snow on defeat.
 *  - Big animated title: "ВЫ ПОБЕДИЛИ" or "ВЫ ПРОИГРАЛИ" with the MVP line underneath.
 *  - Two cards drawn with vanilla primitives: LEFT = rewards, RIGHT = stats.
 *  - Player 3D model standing on a stone slab at bottom centre; if rendering it fails,
 *    the player's skin head is drawn as a 2D icon instead.
 *  - Footer: button "ВЕРНУТЬСЯ В ЛОББИ" that sends ReturnLobbyPacket.
 */
@OnlyIn(Dist.CLIENT)
public class WinnerScreen extends Screen {

    private final OpenWinnerPacket data;
    private long openedAtMs;

    /** Confetti state. */
    private static final int PARTICLE_COUNT = 80;
    private float[] cX    = new float[PARTICLE_COUNT];
    private float[] cY    = new float[PARTICLE_COUNT];
    private float[] cVy   = new float[PARTICLE_COUNT];
    private int[]   cColor = new int[PARTICLE_COUNT];
    private int[]   cSize  = new int[PARTICLE_COUNT];

    private Button lobbyButton;

    public WinnerScreen(OpenWinnerPacket data) {
        super(Component.m_237113_("War Complex — Round End"));
        this.data = data;
    }

    public static void open(OpenWinnerPacket pkt) {
        Minecraft.m_91087_().m_91152_(new WinnerScreen(pkt));
    }

    @Override public boolean m_7043_() { return false; }

    /** Disable ESC closing — user must press the button. */
    @Override public boolean m_6913_() { return false; }

    /** Sound markers — played with delays, see m_88315_. */
    private boolean fanfareLowPlayed  = false;
    private boolean fanfareMidPlayed  = false;
    private boolean fanfareHighPlayed = false;
    private boolean defeatTonePlayed  = false;
    private boolean xpFillStarted     = false;
    private boolean levelUpPlayed     = false;
    private long    lastXpTickMs      = 0L;

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A resize runs init again; the open time, and with it every animation, is kept.
        if (openedAtMs == 0) openedAtMs = System.currentTimeMillis();
        // Seeding with the open time fixes the particle layout for this opening. X positions are
        // spread over the width at the time this runs.
        Random rng = new Random(openedAtMs);
        // A null packet is treated as defeat everywhere. The subtitle and both cards skip drawing
        // when data is null.
        boolean victory = data != null && data.victory;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            cX[i] = rng.nextFloat() * f_96543_;
            // Particles start between 90 and 10 px above the top edge, so they fall into view
            // rather than appear mid-screen.
            cY[i] = -rng.nextFloat() * 80f - 10f;
            // Victory: fast cascade with bright gold/red/blue/white palette.
            if (victory) {
                // Victory speed is 1.4–3.8 px per 16 ms step, and size is 3–6 px.
                cVy[i] = 1.4f + rng.nextFloat() * 2.4f;
                cSize[i] = 3 + rng.nextInt(4);
                switch (rng.nextInt(4)) {
                    case 0:  cColor[i] = 0xFFFFDC64; break;  // gold
                    case 1:  cColor[i] = 0xFFDC3C3C; break;  // red
                    case 2:  cColor[i] = 0xFF3C82DC; break;  // blue
                    default: cColor[i] = 0xFFDCDCDC; break;  // white
                }
            } else {
                // Defeat: slow grey snow.
                cVy[i] = 0.4f + rng.nextFloat() * 0.8f;
                cSize[i] = 1 + rng.nextInt(2);
                // Channel g is in 0x70–0xAF and all three channels are equal, giving grey at alpha
                // 0xC0.
                int g = 0x70 + rng.nextInt(0x40);
                cColor[i] = 0xC0000000 | (g << 16) | (g << 8) | g;
            }
        }

        // Button — bottom-centre, only shown after 2s so users see results first.
        int bw = 200, bh = 22;
        int bx = (f_96543_ - bw) / 2;
        int by = f_96544_ - bh - 12;

        Component label = Component.m_237113_(victory ? "ВЕРНУТЬСЯ В ЛОББИ" : "В ЛОББИ");
        lobbyButton = Button.m_253074_(label, b -> {
            // The packet is sent before the screen is closed with null.
            Network.CHANNEL.sendToServer(new ReturnLobbyPacket());
            Minecraft.m_91087_().m_91152_(null);
        }).m_252987_(bx, by, bw, bh).m_253136_();
        m_142416_(lobbyButton);
        // The button is created hidden. The render method recomputes visibility every frame from
        // the 2 s delay.
        lobbyButton.f_93624_ = false;   // gate behind delay
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        boolean victory = data != null && data.victory;
        // Vertical gradient over the full screen.
        if (victory) {
            for (int i = 0; i < f_96544_; i++) {
                // The gradient runs from (16, 24, 40) at the top towards (40, 28, 8) at the
                // bottom; for example, mid-screen gives (28, 26, 24). The Math.max guards keep
                // each channel from going negative.
                float t = (float) i / f_96544_;
                int r = (int) (16 + 24 * t);
                int gC = (int) (24 + 4 * t);
                int b = (int) (40 + -32 * t);
                int color = 0xFF000000 | (Math.max(0, r) << 16) | (Math.max(0, gC) << 8) | Math.max(0, b);
                g.m_280509_(0, i, f_96543_, i + 1, color);
            }
            // Soft golden glow in the middle of the screen, narrowing downward.
            for (int i = 0; i < 50; i++) {
                int alpha = (int) (40.0 * (1.0 - i / 50.0));
                int color = (alpha << 24) | 0xFFAA32;
                // Row i starts 4i px further right and is 8i px shorter, so each row stays centred
                // on the screen middle while alpha falls from 40.
                int gx = f_96543_ / 2 - 80 + i * 4;
                int gy = f_96544_ / 2 - 40 + i;
                g.m_280509_(gx, gy, gx + 160 - i * 8, gy + 1, color);
            }
        } else {
            for (int i = 0; i < f_96544_; i++) {
                float t = (float) i / f_96544_;
                int r = (int) (4 + 20 * t);
                int gC = (int) (4 + 20 * t);
                int b = (int) (8 + 20 * t);
                int color = 0xFF000000 | (r << 16) | (gC << 8) | b;
                g.m_280509_(0, i, f_96543_, i + 1, color);
            }
        }
        // Edge vignette — darkening bands along all four edges.
        for (int ring = 0; ring < 60; ring++) {
            // Alpha falls with ring index by a power of 1.6. Ring 0 (the outermost row) is 114 on
            // victory and 165 on defeat, and ring 59 is 0. Corners are covered by two bands.
            int alpha = (int) (255 * Math.pow((60 - ring) / 60.0, 1.6) * (victory ? 0.45 : 0.65));
            int color = (alpha << 24);
            g.m_280509_(0, ring, f_96543_, ring + 1, color);                              // top
            g.m_280509_(0, f_96544_ - ring - 1, f_96543_, f_96544_ - ring, color);         // bottom
            g.m_280509_(ring, 0, ring + 1, f_96544_, color);                              // left
            g.m_280509_(f_96543_ - ring - 1, 0, f_96543_ - ring, f_96544_, color);         // right
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = System.currentTimeMillis();
        long since = now - openedAtMs;
        boolean victory = data != null && data.victory;

        // ── Sounds (fire once each at scheduled offset) ──
        if (victory) {
            // Each flag limits its sound to once per screen instance. A threshold of 0 fires on
            // the first rendered frame.
            if (!fanfareLowPlayed && since >= 0)    { SoundHelper.fanfareLow();  fanfareLowPlayed  = true; }
            if (!fanfareMidPlayed && since >= 250)  { SoundHelper.fanfareMid();  fanfareMidPlayed  = true; }
            if (!fanfareHighPlayed && since >= 500) { SoundHelper.fanfareHigh(); fanfareHighPlayed = true; }

            // XP fill ticks between 1.2s and 2.7s, every ~150ms.
            if (since >= 1200L && since <= 2700L) {
                if (!xpFillStarted) {
                    SoundHelper.xpFill();
                    xpFillStarted = true;
                    lastXpTickMs = now;
                } else if ((now - lastXpTickMs) >= 150L) {
                    SoundHelper.xpFill();
                    lastXpTickMs = now;
                }
            }

            // This uses the same xpAfter < xpBefore test as the rewards panel, so the sound only
            // plays when that panel animates a wrap.
            if (!levelUpPlayed && data != null && data.xpAfter < data.xpBefore && since >= 1700L) {
                SoundHelper.levelUp();
                levelUpPlayed = true;
            }
        } else {
            if (!defeatTonePlayed && since >= 0) { SoundHelper.fanfareLow(); defeatTonePlayed = true; }
        }

        // Zoom-in scale on the whole UI: from 0.3 → 1.0 over first 800ms (ease-out)
        float zoomT = Math.min(1f, since / 800f);
        // For example, at 400 ms the linear value 0.5 eases to 0.75, giving zoom 0.825.
        zoomT = 1f - (1f - zoomT) * (1f - zoomT);   // easeOutQuad
        float zoom = 0.3f + 0.7f * zoomT;

        // 1) Backdrop.
        m_280273_(g);

        // 2) Apply zoom transform around screen centre for cards/banner.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(f_96543_ / 2f, f_96544_ / 2f, 0);
        pose.m_85841_(zoom, zoom, 1f);
        pose.m_252880_(-f_96543_ / 2f, -f_96544_ / 2f, 0);

        // 2.5) Standing pedestal — grey stone slab the player stands on.
        int slabW = 120, slabH = 14;
        int slabX = f_96543_ / 2 - slabW / 2;
        int slabY = f_96544_ - 80;
        renderSlab(g, slabX, slabY, slabW, slabH, victory);

        // 2.6) 3D player model on the slab, scale 48, following a fake mouse position.
        // Animation: victory sway + bounce + arm wave, defeat looking down and lowered.
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player != null) {
            int feetY = slabY - 2;
            int scale = 48;
            int posX = f_96543_ / 2;
            int posY = feetY;
            float fakeMouseX = posX;
            float fakeMouseY;
            float waveAnim = 0f;
            int yOffset = 0;
            if (victory) {
                // Sway side to side, look up, and bounce.
                float body = (float) Math.sin(since / 320.0) * 12f;
                fakeMouseX = posX + body * 4f;
                fakeMouseY = posY - scale * 2.6f;
                // The bounce is a 700 ms half-sine. The offset goes from 0 to -9 (upwards) at 350
                // ms and back to 0.
                float bounceT = (since % 700L) / 700f;
                yOffset = -(int) (Math.sin(bounceT * Math.PI) * 9);
                // Arm wave during the first 45% of each cycle
                float waveCycle = (since % 700L) / 700f;
                // The wave shares the bounce cycle. It rises and falls over the first 315 ms and
                // stays 0 for the rest of the cycle.
                if (waveCycle < 0.45f) {
                    float t = waveCycle / 0.45f;
                    waveAnim = (float) Math.sin(t * Math.PI);
                }
            } else {
                // Defeat — looking down, slump.
                fakeMouseY = posY + scale * 1.4f;
                yOffset = 4;
            }
            // Wave value drives the arm swing animation.
            player.f_20921_ = waveAnim;
            player.f_20920_ = waveAnim;
            try {
                pose.m_85836_();
                pose.m_252880_(0, yOffset, 0);
                InventoryScreen.m_274545_(
                        g, posX, posY, scale, fakeMouseX, fakeMouseY, player);
            } catch (Throwable ignored) {
                drawFallbackHead(g, player, f_96543_ / 2 - 16, slabY - 32, 32);
            } finally {
                pose.m_85849_();
            }
        }

        // 3) Header — huge title with shadow.
        renderTitle(g, since, victory);

        // 4) MVP subtitle.
        renderSubtitle(g, since, victory);

        // 5) Cards — stats after 0.6s, rewards after 0.8s (so they "appear" to the player).
        renderStatsPanel(g, since, victory);
        renderRewardsPanel(g, since, victory);

        // 6) Confetti / snow — on top of everything.
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Positions come from elapsed time rather than per-frame steps, so fall speed does not
            // depend on frame rate. cVy is pixels per 16 ms: at 1600 ms, age is 100, so a flake
            // with cVy 2.0 has fallen 200 px.
            float age = since / 16f;
            float py = cY[i] + cVy[i] * age;
            if (!victory) {
                // Defeat snow falls in from above, then wraps within a band of height + 40: a
                // flake leaving 30 px below the bottom edge comes back 10 px above the top.
                if (py > f_96544_ + 30) py = (py + 10) % (f_96544_ + 40) - 10;
            } else {
                // Victory confetti is clamped at 20 px below the bottom edge, so each piece stops
                // once it is off screen instead of wrapping.
                if (py > f_96544_ + 20) py = f_96544_ + 20;
            }
            int sz = cSize[i];
            g.m_280509_((int) cX[i], (int) py, (int) cX[i] + sz, (int) py + sz, cColor[i]);
        }

        pose.m_85849_();

        // Show button after 2s — outside zoom so it stays at consistent size.
        if (lobbyButton != null) {
            // Visibility is set outside the zoom so the button is never scaled.
            lobbyButton.f_93624_ = since > 2000L;
        }

        // Buttons render normally (not zoomed).
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Grey rectangular slab the player avatar stands on. Bevel + tiny pixels. */
    private void renderSlab(GuiGraphics g, int x, int y, int w, int h, boolean victory) {
        // Base — lighter grey on victory, dark grey on defeat.
        int base = victory ? 0xFF4F4F4F : 0xFF2A2A2A;
        int hi   = victory ? 0xFF6E6E6E : 0xFF424242;  // top edge
        int lo   = victory ? 0xFF2C2C2C : 0xFF181818;  // bottom edge

        // Solid body.
        g.m_280509_(x, y, x + w, y + h, base);
        // Top bevel — 2 px highlight.
        g.m_280509_(x, y, x + w, y + 2, hi);
        // Bottom shadow — 2 px darker rim.
        g.m_280509_(x, y + h - 2, x + w, y + h, lo);
        // Side bevels.
        g.m_280509_(x, y, x + 2, y + h, hi);
        g.m_280509_(x + w - 2, y, x + w, y + h, lo);
        // Tiny pixel texture — random pixels lighter/darker for stone look.
        Random rng = new Random(42);
        for (int i = 0; i < 18; i++) {
            int rx = x + 2 + rng.nextInt(w - 4);
            int ry = y + 2 + rng.nextInt(h - 4);
            int s = rng.nextInt(2) + 1;
            int c = rng.nextBoolean() ? hi : lo;
            g.m_280509_(rx, ry, rx + s, ry + s, c);
        }
    }

    private void renderTitle(GuiGraphics g, long since, boolean victory) {
        // Slide-in between 300ms and 700ms.
        if (since < 300L) return;
        // For example, at 500 ms t is 0.5, eased to 0.75, so y = 24 - 0.25 × 40 = 14.
        float t = Math.min(1f, (since - 300L) / 400f);
        t = 1f - (1f - t) * (1f - t);   // easeOutQuad

        String text = victory ? "ВЫ ПОБЕДИЛИ" : "ВЫ ПРОИГРАЛИ";
        int color = victory ? 0xFFFFDC64 : 0xFFA8A8A8;
        int underline = victory ? 0xFFFFDC64 : 0xFF707078;

        // Scale 3.5x and slide from above.
        int tw = f_96547_.m_92895_(text);
        float scale = 3.5f;
        int targetY = 24;
        int y = (int) (targetY - (1f - t) * 40);
        g.m_280168_().m_85836_();
        // The offset is in unscaled pixels, so the scaled width (tw × 3.5) is used to centre the
        // text.
        g.m_280168_().m_252880_((f_96543_ - tw * scale) / 2f, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Text with drop shadow.
        g.m_280056_(f_96547_, text, 0, 0, color, true);
        g.m_280168_().m_85849_();

        // Underline rectangle under text (after scale); 9 is the font line height.
        int uy = (int) (y + scale * 9 + 3);
        // The underline spans 85% of the scaled text width, centred independently of the text.
        int uW = (int) (tw * scale * 0.85f);
        int ux = (f_96543_ - uW) / 2;
        g.m_280509_(ux, uy, ux + uW, uy + 2, underline);
    }

    private void renderSubtitle(GuiGraphics g, long since, boolean victory) {
        if (data == null) return;
        if (since < 600L) return;
        float t = Math.min(1f, (since - 600L) / 400f);
        int alpha = (int) (255 * t);
        // Drawing starts once alpha reaches 8, about 12.5 ms into the fade.
        if (alpha < 8) return;
        // A null name becomes empty. On defeat that shows "ПОРАЖЕНИЕ"; on victory it shows "MVP: "
        // with no name.
        String mvp = data.mvpName == null ? "" : data.mvpName;
        String line;
        if (victory) {
            line = "MVP: " + mvp.toUpperCase();
        } else {
            line = mvp.isEmpty() ? "ПОРАЖЕНИЕ" : "MVP врага: " + mvp.toUpperCase();
        }
        int sw = f_96547_.m_92895_(line);
        float ss = 1.4f;
        int color = victory ? 0xFFFFFFFF : 0xFFB0B0B0;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((f_96543_ - sw * ss) / 2f, 86, 0);
        g.m_280168_().m_85841_(ss, ss, 1f);
        g.m_280056_(f_96547_, line, 0, 0, (alpha << 24) | (color & 0xFFFFFF), true);
        g.m_280168_().m_85849_();
    }

    /** Right card — kills/deaths/damage/K-D. */
    private void renderStatsPanel(GuiGraphics g, long since, boolean victory) {
        if (data == null) return;
        if (since < 600L) return;
        float t = Math.min(1f, (since - 600L) / 400f);
        int alpha = (int) (255 * t);
        if (alpha < 8) return;

        int px = f_96543_ - 180;
        int py = 110;
        int pw = 160, ph = 96;
        // The black card background fades in up to alpha 0xE0 (224) alongside the text.
        int bg = Math.min(255, (int) (0xE0 * t)) << 24;
        int accent = victory ? 0xFFDC64 : 0x9090A0;

        g.m_280509_(px, py, px + pw, py + ph, bg);
        // Top accent stripe.
        g.m_280509_(px, py, px + pw, py + 2, (alpha << 24) | accent);

        g.m_280056_(f_96547_, "СТАТИСТИКА", px + 10, py + 8, (alpha << 24) | accent, true);

        g.m_280056_(f_96547_, "Убийства:", px + 10, py + 28, (alpha << 24) | 0xFFFFFF, false);
        String s = String.valueOf(data.kills);
        int sw = f_96547_.m_92895_(s);
        g.m_280056_(f_96547_, s, px + pw - 10 - sw, py + 28, (alpha << 24) | (victory ? 0xFFFFAA : 0xC8C8C8), true);

        g.m_280056_(f_96547_, "Смерти:", px + 10, py + 44, (alpha << 24) | 0xFFFFFF, false);
        s = String.valueOf(data.deaths);
        sw = f_96547_.m_92895_(s);
        g.m_280056_(f_96547_, s, px + pw - 10 - sw, py + 44, (alpha << 24) | 0xC8C8E0, false);

        g.m_280056_(f_96547_, "Урон:", px + 10, py + 60, (alpha << 24) | 0xFFFFFF, false);
        s = String.valueOf(data.damage);
        sw = f_96547_.m_92895_(s);
        g.m_280056_(f_96547_, s, px + pw - 10 - sw, py + 60, (alpha << 24) | 0xC8C8E0, false);

        // With zero deaths, K/D equals kills (5 kills gives "5.00"); otherwise 7 kills / 2 deaths
        // gives "3.50". String.format uses the default locale, so the decimal separator may be a
        // comma.
        float kd = data.deaths == 0 ? data.kills : (float) data.kills / data.deaths;
        String kdStr = String.format("%.2f", kd);
        g.m_280056_(f_96547_, "K/D:", px + 10, py + 76, (alpha << 24) | 0xFFFFFF, false);
        sw = f_96547_.m_92895_(kdStr);
        g.m_280056_(f_96547_, kdStr, px + pw - 10 - sw, py + 76, (alpha << 24) | (victory ? 0xFFAA64 : 0xA0A0A8), false);
    }

    /** Left card — tokens, XP bar, animated level-up. */
    private void renderRewardsPanel(GuiGraphics g, long since, boolean victory) {
        if (data == null) return;
        if (since < 800L) return;
        float t = Math.min(1f, (since - 800L) / 400f);
        int alpha = (int) (255 * t);
        if (alpha < 8) return;

        int px = 20, py = 110;
        int pw = 200, ph = 110;
        int bg = Math.min(255, (int) (0xE0 * t)) << 24;
        int accent = victory ? 0x6CDC6C : 0x707080;

        g.m_280509_(px, py, px + pw, py + ph, bg);
        g.m_280509_(px, py, px + pw, py + 2, (alpha << 24) | accent);
        g.m_280056_(f_96547_, victory ? "НАГРАДЫ" : "УТЕШЕНИЕ", px + 10, py + 8, (alpha << 24) | accent, true);

        // Token row with coin icon (drawn as gold circle; we animate counting up).
        long tokenStart = openedAtMs + 1000L;
        long tokenAge = System.currentTimeMillis() - tokenStart;
        int displayTokens;
        // Tokens count up linearly over 1500 ms, starting 1 s after opening. For example, with 40
        // tokens gained, 600 ms into the count shows 16. The panel appears at 800 ms, so it first
        // shows 0.
        if (tokenAge < 0) displayTokens = 0;
        else if (tokenAge >= 1500) displayTokens = data.tokensGained;
        else                       displayTokens = (int) (data.tokensGained * (tokenAge / 1500.0));

        int coinX = px + 14, coinY = py + 30;
        renderCoin(g, coinX, coinY, 12, victory);
        String tok = "+" + displayTokens + " жетонов";
        g.m_280056_(f_96547_, tok, coinX + 18, coinY + 3, (alpha << 24) | (victory ? 0xFFDC64 : 0xC0C0C8), true);

        // XP line.
        g.m_280056_(f_96547_, "Опыт", px + 10, py + 56, (alpha << 24) | 0xFFFFFF, false);
        String xp = "+" + data.xpGained + " XP";
        int xw = f_96547_.m_92895_(xp);
        g.m_280056_(f_96547_, xp, px + pw - 10 - xw, py + 56, (alpha << 24) | (victory ? 0x6CDCDC : 0x9098A8), true);

        // XP bar — animate fill from xpBefore to xpAfter, level-up at end.
        int barX = px + 10, barY = py + 76, barW = pw - 20, barH = 12;
        g.m_280509_(barX, barY, barX + barW, barY + barH, (alpha << 24) | 0x101218);
        // Top highlight
        g.m_280509_(barX, barY, barX + barW, barY + 1, (alpha << 24) | 0x404550);

        long xpStart = openedAtMs + 1200L;
        long xpAge = System.currentTimeMillis() - xpStart;
        float xpT;
        if (xpAge < 0) xpT = 0f;
        else if (xpAge > 1500) xpT = 1f;
        else                   xpT = xpAge / 1500f;
        // ease-out cubic
        xpT = 1f - (1f - xpT) * (1f - xpT) * (1f - xpT);

        // XP values are treated as percent of the bar (0–100). For example, with 40 before and 70
        // after, xpT 0.5 gives 55.
        float xpVal = data.xpBefore + (data.xpAfter - data.xpBefore) * xpT;
        // Special: if level-up wrapped xpAfter < xpBefore, animate to 100 then reset.
        boolean levelUp = data.xpAfter < data.xpBefore;
        if (levelUp) {
            if (xpT < 0.5f) {
                // Fill to 100 across first 50% of tween.
                xpVal = data.xpBefore + (100 - data.xpBefore) * (xpT / 0.5f);
            } else {
                // After overflow — fill from 0 to xpAfter.
                xpVal = data.xpAfter * ((xpT - 0.5f) / 0.5f);
            }
        }
        int filled = (int) (barW * Math.min(1f, xpVal / 100f));
        int barFillColor = victory ? 0x3CDC6C : 0x707088;
        for (int i = 0; i < filled; i++) {
            g.m_280509_(barX + i, barY + 1, barX + i + 1, barY + barH - 1, (alpha << 24) | barFillColor);
        }
        // Bright strip along the top of the filled part
        g.m_280509_(barX, barY + 1, barX + filled, barY + 3, (alpha << 24) | (victory ? 0xCCFFCC : 0xB0B0BC));
        // Border
        g.m_280509_(barX, barY, barX + barW, barY + 1, (alpha << 24) | 0x80FFFFFF);

        // %-label
        String pct = ((int) xpVal) + "%";
        int pctW = f_96547_.m_92895_(pct);
        g.m_280056_(f_96547_, pct, barX + (barW - pctW) / 2, barY + 2, 0xFFFFFFFF, true);

        if (levelUp && victory) {
            String lvl = "ЛЕВЕЛАП!";
            int lw = f_96547_.m_92895_(lvl);
            g.m_280056_(f_96547_, lvl, px + (pw - lw) / 2, py + ph - 12, (alpha << 24) | 0xFFFFAA, true);
        }
    }

    /** Pixel-art coin: filled circle drawn pixel by pixel with a darker rim. */
    private void renderCoin(GuiGraphics g, int x, int y, int size, boolean victory) {
        // For size 12, r is 6. Rim pixels are those with 25 < d2 ≤ 36, a one-pixel outer ring.
        int r = size / 2;
        int cx = x + r, cy = y + r;
        int outer = victory ? 0xFFDCAA3C : 0xFF707080;
        int rim   = victory ? 0xFFA07A14 : 0xFF404048;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                int d2 = dx * dx + dy * dy;
                if (d2 <= r * r) {
                    int color = outer;
                    if (d2 > (r - 1) * (r - 1)) color = rim;
                    g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
        // Center mark
        g.m_280056_(f_96547_, "★", cx - 3, cy - 4, victory ? 0xFF6E4404 : 0xFF202028, false);
    }

    /** Draw the player's skin head as a 2D icon when 3D avatar fails. */
    private void drawFallbackHead(GuiGraphics g, AbstractClientPlayer player, int x, int y, int size) {
        ResourceLocation skin = player.m_108560_();
        // Vanilla skin head: 8 px at (8, 8) inside 64×64 texture.
        g.m_280411_(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        // Plus the second layer (hat) at (40, 8).
        g.m_280411_(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter / numpad enter press the lobby button once it is visible.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
                && lobbyButton != null && lobbyButton.f_93624_) {
            lobbyButton.m_5691_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
