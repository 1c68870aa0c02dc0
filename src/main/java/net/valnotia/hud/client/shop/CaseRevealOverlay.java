package net.valnotia.hud.client.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.client.SoundHelper;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.Rarity;
import net.valnotia.hud.shop.Skin;
import net.valnotia.hud.shop.SkinRegistry;

/**
 * Fullscreen CS2-style case opening overlay:
 *
 * 1. {@code WAITING_CLICK} — opaque dim backdrop, the tier's showcase item
 *    centred with a slow bob and rotation wobble over a glowing halo.
 *    Below it: "Нажми чтобы открыть" prompt with a gentle fade pulse.
 *    Nothing happens until {@link #confirmClick()} is called.
 * 2. {@code ROLL}    — horizontal scrolling reel of pre-rolled skins,
 *    decelerating to a landing position on the winner.
 * 3. {@code SETTLE}  — the reel fades out while the centre tile zooms up to
 *    the winner card with rarity FX; after ~1.7s the overlay transitions
 *    to {@code DONE}.
 * 4. {@code DONE}    — static winner card; a click dismisses it.
 *
 * Total non-click time: ~5.5s roll + ~1.7s settle. The click phase
 * blocks indefinitely.
 */
@OnlyIn(Dist.CLIENT)
public final class CaseRevealOverlay {

    /** Total ROLL phase duration in ms (excluding the pre-roll click wait). */
    private static final long ROLL_MS   = 5500L;
    /** Settle zoom + hold duration after the winner locks in. */
    private static final long SETTLE_MS = 1700L;
    /** Duration of the white flash at the start of SETTLE. */
    private static final long FLASH_MS  = 220L;
    /** How long the reel takes to fade out at the start of SETTLE. */
    private static final long REEL_FADE_MS = 220L;
    /** Winner card final scale (× the base tile size). */
    private static final float WINNER_MAX_SCALE = 2.6f;

    private static final int TILE_W = 80;
    private static final int TILE_H = 96;
    private static final int TILE_GAP = 6;
    private static final int TILE_PITCH = TILE_W + TILE_GAP;

    /** Number of reel tiles pre-rolled for the animation. The winner is
     *  placed near the end so the scroll has room to breathe before the
     *  marker lands. */
    private static final int REEL_LEN = 64;
    /** Index inside {@link #reel} where the winner sits. The scroll offset
     *  at the end brings it under the centre marker. */
    private static final int WIN_INDEX = 56;
    /** Random ± this many pixels so the stop position isn't on a tile
     *  centre. */
    private static final int LAND_JITTER = 18;

    private enum State { IDLE, WAITING_CLICK, ROLL, SETTLE, DONE }

    /**
     * These fields are static, so each opening overwrites the previous one. volatile makes each
     * write visible to every thread reading them.
     */
    private static volatile State state = State.IDLE;
    private static volatile long phaseStartMs = 0L;

    private static volatile CaseTier tier;
    private static volatile Skin skin;
    private static volatile boolean duplicate;

    /** Pre-rolled reel — index [WIN_INDEX] is always the winning skin. */
    private static volatile Skin[] reel = new Skin[0];
    /** Final scroll offset (in px) at which the winner is centred. */
    private static volatile int landingOffsetPx = 0;
    /** Last tick index emitted to avoid re-playing the same click. */
    private static volatile int lastTickIndex = -1;

    private CaseRevealOverlay() {}

    /**
     * Kick off the reveal. Transitions straight to {@link State#WAITING_CLICK}:
     * the case sits on screen with a wobbling showcase icon until the
     * player actually clicks. The {@link #phaseStartMs} assignment is deferred
     * to the click so the reel fade math isn't skewed by idle time.
     */
    public static void start(String tierId, String skinId, boolean dup) {
        tier = CaseTier.byId(tierId);
        skin = SkinRegistry.byId(skinId);
        duplicate = dup;
        // phaseStartMs stays 0 and the reel stays empty until confirmClick, which is the only
        // place the reel is built.
        state = State.WAITING_CLICK;
        phaseStartMs = 0L;
        reel = new Skin[0];
        lastTickIndex = -1;
        SoundHelper.click();
    }

    public static boolean isActive() { return state != State.IDLE; }

    /** Is the overlay waiting for the initial click before the reel starts? */
    public static boolean isAwaitingClick() { return state == State.WAITING_CLICK; }

    /**
     * Handle the user's click. On {@link State#WAITING_CLICK} this triggers
     * the roll; on {@link State#DONE} it dismisses the overlay.
     */
    public static void confirmClick() {
        if (state == State.WAITING_CLICK) {
            buildReel();
            state = State.ROLL;
            phaseStartMs = System.currentTimeMillis();
            lastTickIndex = -1;
            SoundHelper.confirm();
        } else if (state == State.DONE) {
            // A click during ROLL or SETTLE does nothing here.
            dismissEarly();
        }
    }

    /** Close the overlay immediately. */
    public static void dismissEarly() {
        // lastTickIndex is left as is; start and confirmClick both reset it before the next roll.
        state = State.IDLE;
        phaseStartMs = 0L;
        reel = new Skin[0];
    }

    // ── Reel generation ────────────────────────────────────────────────────

    /** Pre-roll a believable reel: random fillers, then land on the winner. */
    private static void buildReel() {
        Skin[] r = new Skin[REEL_LEN];
        // Seed mixes the clock with the tier and skin ids.
        long seed = System.nanoTime() ^ ((long) (tier == null ? 0 : tier.id.hashCode()) << 16)
                                      ^ (skin == null ? 0 : skin.id.hashCode());
        // nanoTime makes each opening different; the shifted tier hash and the skin hash vary the
        // seed further.
        Random rng = new Random(seed);

        // This is drawn from every registered skin, not just this tier, and is reused for every
        // slot whose weighted pick is null. If the registry is empty too, those slots stay null
        // and renderReelTile leaves gaps.
        Skin fallback = pickAnySkin(rng);
        for (int i = 0; i < REEL_LEN; i++) {
            Skin s = pickWeightedFromTier(rng);
            if (s == null) s = fallback;
            r[i] = s;
        }

        // Pin the winner at WIN_INDEX so everything converges on it.
        if (skin != null) r[WIN_INDEX] = skin;
        // Keep the tiles right next to the winner from showing the same skin.
        if (skin != null) {
            // Tile i is centred at scroll offset i * TILE_PITCH + TILE_W / 2, so with no jitter
            // the winner lands at 56 * 86 + 40 = 4856 px. WIN_INDEX must stay below REEL_LEN or
            // the store above throws; 56 of 64 leaves 7 tiles (602 px) to the right of the winner
            // at landing.
            replaceIfSame(r, WIN_INDEX - 1, skin, rng);
            replaceIfSame(r, WIN_INDEX + 1, skin, rng);
        }
        reel = r;

        // Jitter so the landing offset is not symmetric to the winning tile.
        int jitter = rng.nextInt(LAND_JITTER * 2 + 1) - LAND_JITTER;
        // Jitter is -18..18 px. That is less than the tile's 40 px half-width, so the marker
        // always stops inside the winner tile.
        landingOffsetPx = WIN_INDEX * TILE_PITCH + (TILE_W / 2) + jitter;
    }

    /** Pick a random skin, weighted by the tier's drop weights per rarity. */
    private static Skin pickWeightedFromTier(Random rng) {
        if (tier == null) return null;
        Map<Rarity, Float> weights = tier.dropWeights;
        // Compute total.
        float total = 0f;
        for (Float w : weights.values()) total += w;
        if (total <= 0) return null;
        float r = rng.nextFloat() * total;
        float acc = 0f;
        Rarity chosen = null;
        for (Map.Entry<Rarity, Float> e : weights.entrySet()) {
            acc += e.getValue();
            if (r <= acc) { chosen = e.getKey(); break; }
        }
        // Float rounding can leave r slightly above the final acc. The first key then stands in,
        // so chosen is never null below.
        if (chosen == null) chosen = weights.keySet().iterator().next();
        List<Skin> bucket = SkinRegistry.byRarity(chosen);
        if (bucket.isEmpty()) {
            // Cascade to a lower rarity when the chosen one has no skins.
            Rarity[] order = Rarity.values();
            // Only lower ordinals are tried. If the chosen rarity and every rarity below it are
            // empty, this returns null and the caller substitutes its fallback.
            for (int i = chosen.ordinal() - 1; i >= 0; i--) {
                bucket = SkinRegistry.byRarity(order[i]);
                if (!bucket.isEmpty()) break;
            }
        }
        if (bucket.isEmpty()) return null;
        return bucket.get(rng.nextInt(bucket.size()));
    }

    private static Skin pickAnySkin(Random rng) {
        List<Skin> all = new ArrayList<>(SkinRegistry.all());
        if (all.isEmpty()) return null;
        return all.get(rng.nextInt(all.size()));
    }

    /**
     * Skins are compared by reference. Each neighbour gets up to six fresh weighted picks; if all
     * six return null or the winner again, the duplicate stays.
     */
    private static void replaceIfSame(Skin[] r, int idx, Skin avoid, Random rng) {
        if (idx < 0 || idx >= r.length) return;
        if (r[idx] != avoid) return;
        // Try a handful of fresh picks until we find a different skin.
        for (int tries = 0; tries < 6; tries++) {
            Skin alt = pickWeightedFromTier(rng);
            if (alt != null && alt != avoid) { r[idx] = alt; return; }
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────────

    /**
     * Draw the overlay onto the supplied {@link GuiGraphics}.
     */
    public static void render(GuiGraphics g, int screenW, int screenH) {
        if (!isActive()) return;
        // Both tier and skin must be set for anything to draw, including the backdrop.
        if (tier == null || skin == null) return;
        Font font = Minecraft.m_91087_().f_91062_;
        long now = System.currentTimeMillis();

        int cx = screenW / 2;
        int cy = screenH / 2;

        // Dim backdrop.
        g.m_280509_(0, 0, screenW, screenH, 0xFF000000);
        g.m_280509_(0, 0, screenW, screenH, 0xC0050505);

        switch (state) {
            case WAITING_CLICK -> renderWaitingClick(g, font, cx, cy, screenW, screenH, now);
            case ROLL   -> renderRoll(g, font, cx, cy, screenW, screenH, now);
            case SETTLE -> renderSettle(g, font, cx, cy, screenW, screenH, now);
            // DONE reuses the SETTLE renderer; with its time values clamped, it shows the final
            // card.
            case DONE   -> renderSettle(g, font, cx, cy, screenW, screenH, now);
            default -> {}
        }

        // Bottom hint — what the user can do right now.
        String hint = state == State.DONE ? "Нажми ESC или клик чтобы закрыть"
                     : (state == State.WAITING_CLICK ? "Нажми ESC чтобы отменить"
                                                     : "Нажми ESC чтобы пропустить");
        int hw = font.m_92895_(hint);
        // This is drawn last so it sits above every phase's effects.
        g.m_280056_(font, hint, cx - hw / 2, screenH - 22, 0x90FFFFFF, true);
    }

    /** Centred showcase item + "Нажми чтобы открыть" prompt shown until click. */
    private static void renderWaitingClick(GuiGraphics g, Font font,
                                            int cx, int cy, int screenW, int screenH, long now) {
        int border = tier.color;

        // Soft glow ring behind the showcase icon — radial alpha falloff.
        int sw = 220;
        for (int r = 28; r > 0; r -= 4) {
            // Ring alpha climbs 0, 20, ... 120 from the outermost layer to the innermost. The
            // layers overlap, so the glow thickens toward the 220 px square.
            int aa = (28 - r) * 5;
            int color = (aa << 24) | (border & 0x00FFFFFF);
            g.m_280509_(cx - sw / 2 - r, cy - sw / 2 - r,
                   cx + sw / 2 + r, cy + sw / 2 + r, color);
        }

        // Slow vertical bob + gentle rotation wobble, phased on wall-clock time.
        float bob = (float) (Math.sin(now / 300.0) * 6.0);
        // The bob is ±6 px with a period of about 1.9 s; the wobble runs at half that speed with
        // amplitude 8.
        float rot = (float) (Math.sin(now / 600.0) * 8.0);
        ItemIconDraw.drawScaledRotated(g, tier.iconItemId,
                cx, cy + (int) bob, 7.5f, rot);

        // Tier name above.
        String title = tier.displayName;
        int tw = font.m_92895_(title);
        g.m_280056_(font, title, cx - tw / 2, cy - 110, border, true);

        // "Нажми чтобы открыть" — pulses between ~70% and 100% alpha.
        float pulse = (float) (0.5 + 0.5 * Math.sin(now / 220.0));
        // 180 + 75 * pulse gives an alpha of 180..255.
        int promptColor = 0x00FFFFFF | ((int) (180 + 75 * pulse) << 24);
        String prompt = "Нажми чтобы открыть";
        int pw = font.m_92895_(prompt);
        // Small plate behind the prompt for contrast on the dimmed backdrop.
        int tagX0 = cx - pw / 2 - 12;
        int tagX1 = cx + pw / 2 + 12;
        int tagY0 = cy + 92;
        int tagY1 = tagY0 + 22;
        g.m_280509_(tagX0, tagY0, tagX1, tagY1, 0xC0000000);
        g.m_280509_(tagX0, tagY0, tagX1, tagY0 + 1, border);
        g.m_280509_(tagX0, tagY1 - 1, tagX1, tagY1, border);
        g.m_280056_(font, prompt, cx - pw / 2, tagY0 + 7, promptColor, true);
    }

    private static void renderRoll(GuiGraphics g, Font font, int cx, int cy,
                                    int screenW, int screenH, long now) {
        long t = now - phaseStartMs;
        float p = Math.min(1f, t / (float) ROLL_MS);
        // Ease-out: fast start, slow crawl onto the winner.
        float eased = 1f - (float) Math.pow(1.0 - p, 3.4);
        float scrolled = eased * landingOffsetPx;

        int bandY0 = cy - TILE_H / 2 - 12;
        int bandY1 = cy + TILE_H / 2 + 12;
        // Reel band background — dark translucent strip across full width.
        g.m_280509_(0, bandY0, screenW, bandY1, 0xC0080A12);
        // Top/bottom gold accent lines.
        g.m_280509_(0, bandY0,     screenW, bandY0 + 1, 0xFFFFD040);
        g.m_280509_(0, bandY1 - 1, screenW, bandY1,     0xFFFFD040);

        // Draw reel tiles visible within the band. Scroll offset is
        // the number of px the reel has shifted to the LEFT.
        renderReel(g, font, cx, cy, screenW, scrolled, 1f);

        // Edge fades — gradient mask over the left and right edges so
        // tiles glide in and out rather than snap.
        drawEdgeFades(g, cx, screenW, bandY0, bandY1);

        // Central marker — bright vertical line + chevron ticks above /
        // below the centre, CS2-style.
        drawCentreMarker(g, cx, bandY0, bandY1, tier.color, 1f);

        // Header text — "Открываем <Tier Name>" above the band.
        String label = "Открываем " + tier.displayName;
        int lw = font.m_92895_(label);
        g.m_280056_(font, label, cx - lw / 2, bandY0 - 28, tier.color, true);

        // Tick sound — once per tile passing the marker; pitch and volume
        // drop as the reel slows.
        int currentIdx = (int) (scrolled / TILE_PITCH);
        if (currentIdx != lastTickIndex && currentIdx >= 0 && currentIdx < REEL_LEN) {
            // Over the roll, pitch falls from 1.4 to 0.9 and volume from 0.45 to 0.30.
            float pitch = 1.4f - 0.5f * p;
            float vol = 0.45f - 0.15f * p;
            SoundHelper.play(SoundEvents.f_12215_.m_203334_(), pitch, Math.max(0.12f, vol));
            lastTickIndex = currentIdx;
        }

        // Transition IMMEDIATELY to SETTLE at the moment the reel stops.
        // The flash + zoom happen in the SETTLE renderer.
        if (t >= ROLL_MS) {
            state = State.SETTLE;
            phaseStartMs = now;  // re-anchor for SETTLE timing
            playRarityFanfare(skin.rarity);
        }
    }

    /**
     * Draw the scrolling reel tiles. {@code alpha} fades the entire row;
     * 1.0 = fully opaque.
     */
    private static void renderReel(GuiGraphics g, Font font, int cx, int cy,
                                    int screenW, float scrolled, float alpha) {
        // Dispatch to the overlap-aware variant with empty winner-rect
        // (MIN / MAX ints) so every tile passes the exclusion test and
        // draws normally.
        renderReelExcluding(g, font, cx, cy, screenW, scrolled, alpha,
                Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Like {@link #renderReel} but skips any tile whose bounding box
     * overlaps the given winner rectangle — used in SETTLE so we don't
     * paint the reel tile UNDER the zoomed-in winner card.
     */
    private static void renderReelExcluding(GuiGraphics g, Font font, int cx, int cy,
                                             int screenW, float scrolled, float alpha,
                                             int exX0, int exY0, int exX1, int exY1) {
        // The reel is empty before the first click and after dismissal, so nothing is drawn then.
        if (reel.length == 0) return;
        // The extra TILE_W on each side pulls in tiles that are only partly on screen. Indices are
        // then clamped to the reel, so the band shows nothing past either end.
        int firstIdx = (int) Math.floor((scrolled - cx - TILE_W) / (float) TILE_PITCH);
        int lastIdx  = (int) Math.ceil((scrolled + screenW - cx + TILE_W) / (float) TILE_PITCH);
        firstIdx = Math.max(0, firstIdx);
        lastIdx  = Math.min(reel.length - 1, lastIdx);
        for (int i = firstIdx; i <= lastIdx; i++) {
            // A tile's screen centre is cx plus its reel position minus the scroll. At scrolled =
            // landingOffsetPx the winner sits jitter px from the marker; jitter 10 puts its centre
            // at cx - 10.
            float tileCx = cx + (i * TILE_PITCH + TILE_W / 2f - scrolled);
            int tx = (int) (tileCx - TILE_W / 2f);
            int ty = cy - TILE_H / 2;
            // Skip if the tile's AABB overlaps the winner rect.
            int tx1 = tx + TILE_W, ty1 = ty + TILE_H;
            if (tx < exX1 && tx1 > exX0 && ty < exY1 && ty1 > exY0) continue;
            renderReelTile(g, font, tx, ty, reel[i], alpha);
        }
    }

    private static void renderReelTile(GuiGraphics g, Font font, int x, int y, Skin s, float alpha) {
        if (s == null) return;
        int border = applyAlpha(s.rarity.color, alpha);
        int bg     = applyAlpha(0xFF0E141C, alpha);
        g.m_280509_(x, y, x + TILE_W, y + TILE_H, bg);
        // rarity border
        g.m_280509_(x, y, x + TILE_W, y + 2, border);
        g.m_280509_(x, y + TILE_H - 2, x + TILE_W, y + TILE_H, border);
        g.m_280509_(x, y, x + 2, y + TILE_H, border);
        g.m_280509_(x + TILE_W - 2, y, x + TILE_W, y + TILE_H, border);
        // rarity-tinted backdrop strip
        int tint = (s.rarity.color & 0x00FFFFFF) | applyAlphaMask(0x22000000, alpha);
        // The tint alpha is 0x22 (34) times alpha.
        g.m_280509_(x + 4, y + 4, x + TILE_W - 4, y + TILE_H - 22, tint);
        // item icon
        float iconCx = x + TILE_W / 2f;
        float iconCy = y + TILE_H / 2f - 8f;
        ItemIconDraw.drawScaled(g, s.itemId, s.customModelData, s.meleeWeaponId, iconCx, iconCy, 3.2f);
        // rarity bar
        int barH = 4;
        g.m_280509_(x + 2, y + TILE_H - 2 - barH, x + TILE_W - 2, y + TILE_H - 2,
                applyAlpha(s.rarity.color, alpha * 0.85f));
        // name
        String name = s.displayName;
        int maxW = TILE_W - 6;
        if (font.m_92895_(name) > maxW) name = font.m_92834_(name, maxW);
        int nw = font.m_92895_(name);
        g.m_280056_(font, name, x + (TILE_W - nw) / 2, y + TILE_H - 16, applyAlpha(0xFFE0E0E0, alpha), false);
    }

    private static void drawEdgeFades(GuiGraphics g, int cx, int screenW, int bandY0, int bandY1) {
        drawEdgeFades(g, cx, screenW, bandY0, bandY1, 1f);
    }

    /** Edge fade — multiplies the internal ARGB alpha by {@code mul} so
     *  the left/right masks can also fade out during the SETTLE transition. */
    private static void drawEdgeFades(GuiGraphics g, int cx, int screenW, int bandY0, int bandY1, float mul) {
        if (mul <= 0f) return;
        // There are 110 one-pixel columns per side, with alpha 220 at the screen edge falling to 2
        // at column 109, scaled by mul. They leave the 1 px accent lines at the band's top and
        // bottom uncovered.
        int fadeW = 110;
        for (int i = 0; i < fadeW; i++) {
            int a = (int) (220f * (1f - i / (float) fadeW) * mul);
            g.m_280509_(i, bandY0 + 1, i + 1, bandY1 - 1, (a << 24) | 0x000000);
        }
        for (int i = 0; i < fadeW; i++) {
            int a = (int) (220f * (1f - i / (float) fadeW) * mul);
            g.m_280509_(screenW - i - 1, bandY0 + 1, screenW - i, bandY1 - 1, (a << 24) | 0x000000);
        }
    }

    private static void drawCentreMarker(GuiGraphics g, int cx, int bandY0, int bandY1, int color, float alpha) {
        int line = applyAlpha(color, alpha);
        // Centre-vertical slit.
        g.m_280509_(cx - 1, bandY0 - 6, cx + 1, bandY1 + 6, line);
        // Upper chevron ticks.
        for (int dy = 0; dy < 8; dy++) {
            int w = 8 - dy;
            // Each chevron has 8 rows narrowing from 16 px to 2 px toward the band; the lower one
            // mirrors it.
            g.m_280509_(cx - w, bandY0 - 8 + dy, cx + w, bandY0 - 7 + dy, line);
        }
        // Lower chevron ticks.
        for (int dy = 0; dy < 8; dy++) {
            int w = 8 - dy;
            g.m_280509_(cx - w, bandY1 + 7 - dy, cx + w, bandY1 + 8 - dy, line);
        }
    }

    private static void renderSettle(GuiGraphics g, Font font, int cx, int cy,
                                      int screenW, int screenH, long now) {
        long t = now - phaseStartMs;
        Rarity rarity = skin.rarity;
        int rarityColor = rarity.color;
        int bandY0 = cy - TILE_H / 2 - 12;
        int bandY1 = cy + TILE_H / 2 + 12;

        // 0) Fade the old reel + band away so there's a stage for the
        //    winning tile to blow up on. reelAlpha goes 1.0 → 0.0 over
        //    the first REEL_FADE_MS.
        float reelAlpha = 1f - Math.min(1f, t / (float) REEL_FADE_MS);
        if (reelAlpha > 0.01f) {
            // Band + edge lines fade with the reel.
            int bandA = (int) (0xC0 * reelAlpha);
            int edgeA = (int) (0xFF * reelAlpha);
            g.m_280509_(0, bandY0, screenW, bandY1, (bandA << 24) | 0x00080A12);
            g.m_280509_(0, bandY0,     screenW, bandY0 + 1, (edgeA << 24) | 0x00FFD040);
            g.m_280509_(0, bandY1 - 1, screenW, bandY1,     (edgeA << 24) | 0x00FFD040);
            // Compute the CURRENT winner tile rect so we can punch a hole
            // in the static reel — we don't want the reel to paint an
            // opaque tile directly behind the zooming winner card (that
            // would make the winner look stuck inside a smaller frame).
            float scaleNow = 1f + (WINNER_MAX_SCALE - 1f) * (1f - (float) Math.pow(1.0 - Math.min(1f, t / (float) SETTLE_MS), 3.0));
            int winX0 = cx - (int) (TILE_W * scaleNow / 2f) - 2;
            int winY0 = cy - (int) (TILE_H * scaleNow / 2f) - 2;
            int winX1 = cx + (int) (TILE_W * scaleNow / 2f) + 2;
            int winY1 = cy + (int) (TILE_H * scaleNow / 2f) + 2;
            // The reel is redrawn at exactly landingOffsetPx, where ROLL ended (eased reaches 1 at
            // p = 1), so nothing jumps when the phase changes.
            renderReelExcluding(g, font, cx, cy, screenW, landingOffsetPx,
                    reelAlpha, winX0, winY0, winX1, winY1);
            drawEdgeFades(g, cx, screenW, bandY0, bandY1, reelAlpha);
            drawCentreMarker(g, cx, bandY0, bandY1, tier.color, reelAlpha);
        }

        // Flush batched draws before the flash.
        g.m_280262_();
        // 1) Brief white flash at the start of SETTLE, fading out over FLASH_MS.
        if (t < FLASH_MS) {
            // Alpha is 255 on the first SETTLE frame, about half by 110 ms, and gone at FLASH_MS.
            int fa = (int) (255 * (1f - t / (float) FLASH_MS));
            g.m_280509_(0, 0, screenW, screenH, (fa << 24) | 0x00FFFFFF);
        }

        // 2) Winner tile zoom: scale goes 1.0 → WINNER_MAX_SCALE with
        //    ease-out cubic.
        float p = Math.min(1f, t / (float) SETTLE_MS);
        float zoomP = 1f - (float) Math.pow(1.0 - p, 3.0);
        float scale = 1f + (WINNER_MAX_SCALE - 1f) * zoomP;
        // Ambient breathing: sin wave layered on top so the card gently
        // swells for the tail of the settle phase. Amplitude 0.04.
        if (p > 0.85f) {
            // breathT runs 0..1 over the last 15% of SETTLE. The sine peaks at +0.04 at p = 0.925
            // and returns to 0 at p = 1, so DONE ends at exactly WINNER_MAX_SCALE.
            float breathT = (p - 0.85f) / 0.15f;
            scale += 0.04f * (float) Math.sin(breathT * Math.PI);
        }

        // At full scale the halo radius is (int)(56 * 2.6) = 145.
        int haloR = (int) (56 * scale);
        RarityFx.drawRevealFx(g, rarity, cx, cy, haloR, now, p);

        // The winning card itself — drawn AFTER the FX so it sits on top.
        drawWinnerOverlay(g, font, cx, cy, scale);

        // 3) Header + details. Slide up from the band position as the
        //    card grows, giving a clean "card arriving at top" feel.
        float titleSlide = 1f - reelAlpha; // slides from band to final top
        // The offset reaches its full value once the reel has faded (220 ms). At scale 2.6 it is
        // (int)(96 * 1.6 / 2 + 16) = 92 px above the ROLL header position.
        int titleY = (int) (bandY0 - 28 + titleSlide * (-(int) (TILE_H * (scale - 1f) / 2f + 16)));
        String label = duplicate
                ? "Дубликат — " + tier.displayName
                : tier.displayName;
        int lw = font.m_92895_(label);
        g.m_280056_(font, label, cx - lw / 2, titleY, tier.color, true);

        float winnerHalfH = TILE_H * scale / 2f;
        int textY0 = (int) (cy + winnerHalfH + 14);
        // Text is fully opaque at p = 2/3, about 1133 ms into SETTLE.
        int alpha = (int) (255 * Math.min(1f, p * 1.5f));
        int textAlpha = (alpha << 24) & 0xFF000000;

        String rarityLine = "[" + rarity.displayName + "]";
        int rlw = font.m_92895_(rarityLine);
        g.m_280056_(font, rarityLine, cx - rlw / 2, textY0, textAlpha | (rarityColor & 0x00FFFFFF), true);

        String nameLine = skin.displayName;
        int nlw = font.m_92895_(nameLine);
        g.m_280056_(font, nameLine, cx - nlw / 2, textY0 + 14, textAlpha | (rarityColor & 0x00FFFFFF), true);

        if (duplicate) {
            String dup = "Дубликат — компенсация в жетонах";
            int dw = font.m_92895_(dup);
            g.m_280056_(font, dup, cx - dw / 2, textY0 + 30, textAlpha | 0x00FFAA55, true);
        }

        // Auto-advance to DONE once FX have fully settled.
        if (t >= SETTLE_MS && state == State.SETTLE) {
            state = State.DONE;
        }
    }

    /** Render the winning skin as a scaled tile — mirrors {@link #renderReelTile}
     *  but at an arbitrary scale. Positioned by CENTRE, not top-left, to match
     *  {@link RarityFx}'s centred halo. */
    private static void drawWinnerOverlay(GuiGraphics g, Font font, int cx, int cy, float scale) {
        int x = cx - (int) (TILE_W * scale / 2f);
        int y = cy - (int) (TILE_H * scale / 2f);
        // At full scale the card is 208 by 249 px. Borders stay 2 px and the bottom strip stays 22
        // px at any scale.
        int w = (int) (TILE_W * scale);
        int h = (int) (TILE_H * scale);
        int border = skin.rarity.color;

        g.m_280509_(x, y, x + w, y + h, 0xFF0E141C);
        g.m_280509_(x, y, x + w, y + 2, border);
        g.m_280509_(x, y + h - 2, x + w, y + h, border);
        g.m_280509_(x, y, x + 2, y + h, border);
        g.m_280509_(x + w - 2, y, x + w, y + h, border);
        int tint = (skin.rarity.color & 0x00FFFFFF) | 0x22000000;
        g.m_280509_(x + 4, y + 4, x + w - 4, y + h - 22, tint);
        ItemIconDraw.drawScaled(g, skin.itemId, skin.customModelData,
                skin.meleeWeaponId,
                cx, cy - 8f * scale, 3.2f * scale);
        int barH = 4;
        g.m_280509_(x + 2, y + h - 2 - barH, x + w - 2, y + h - 2, skin.rarity.color);
        String name = skin.displayName;
        int maxW = w - 6;
        if (font.m_92895_(name) > maxW) name = font.m_92834_(name, maxW);
        int nw = font.m_92895_(name);
        g.m_280056_(font, name, x + (w - nw) / 2, y + h - 16, 0xFFFFFFFF, true);
    }

    private static int applyAlpha(int argb, float mul) {
        int a = (argb >>> 24) & 0xFF;
        // Clamping keeps a mul above 1 from carrying into the colour bits. Alpha 0xFF at 0.5
        // becomes 127.
        a = Math.max(0, Math.min(255, (int) (a * mul)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    private static int applyAlphaMask(int alphaArgb, float mul) {
        int a = (alphaArgb >>> 24) & 0xFF;
        a = Math.max(0, Math.min(255, (int) (a * mul)));
        // Only the scaled alpha byte is returned, in the top bits; callers OR in the RGB.
        return a << 24;
    }

    /** Pick a fanfare that matches the winning skin's rarity. */
    private static void playRarityFanfare(Rarity r) {
        if (r == null) return;
        switch (r) {
            // This runs once per opening. LEGENDARY and MYTHIC get two sounds, and any other
            // rarity falls back to the low fanfare.
            case COMMON, UNCOMMON -> SoundHelper.fanfareLow();
            case RARE, EPIC       -> SoundHelper.fanfareMid();
            case LEGENDARY, MYTHIC -> {
                SoundHelper.fanfareHigh();
                // Extra ding for the top-tier rarities only.
                SoundHelper.levelUp();
            }
            default -> SoundHelper.fanfareLow();
        }
    }
}
