/*
 * Draws a full-screen vote over the game modes held in VoteData and, once VoteData.winnerIdx turns
 * non-negative, plays a timed reveal before closing itself. In the voting phase m_88315_ lays out
 * one card per mode, records which card is under the cursor in hoverCard, and plays hover and
 * confirm sounds when hoverCard or VoteData.myVote change. m_6375_ reads that hoverCard, so a
 * click acts on the card found during the last drawn frame, and it sends CastVotePacket.
 * revealStartMs is shared by m_7856_, m_88315_ and m_86600_: whichever of the first two sees a
 * winner first sets it. From then on the cinematic path runs (loser fade, winner travel, confetti,
 * banner, countdown, fanfare) until m_86600_ closes the screen after CIN_TOTAL_MS.
 */
package net.valnotia.hud.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Полноэкранный интерфейс голосования.
 *
 * ESC — закрыть (голос можно сменить).
 * После раунда (winnerIdx >= 0) — показываем победителя большим шрифтом ~4с,
 * потом закрываем сам.
 */
@OnlyIn(Dist.CLIENT)
public class VoteScreen extends Screen {

    /**
     * Card size and gap drive the layout, the hit-test, the reveal centring and the head row
     * alike; the horizontal step from one card to the next is CARD_W + CARD_GAP = 212.
     */
    private static final int CARD_W   = 196;
    private static final int CARD_H   = 230;
    private static final int CARD_GAP = 16;

    private static final int HEAD_SIZE   = 18;
    /**
     * Each further head starts HEAD_SIZE - HEAD_OVERLAP = 11 px to the right of the previous one,
     * so 7 px of every head is covered by its right neighbour.
     */
    private static final int HEAD_OVERLAP = 7;  // насколько соседние лица перекрываются
    /**
     * At most this many heads are drawn per card; any further voters are summed into a "+N" pill.
     */
    private static final int MAX_HEADS   = 6;

    /**
     * Accent colour per mode index; renderCard clamps the index to the last entry, so any index
     * past 2 reuses the third colour.
     */
    private static final int[] MODE_COLOR = {
        0xFFDC3C3C,
        0xFF3C83DC,
        0xFFDCA53C
    };

    // Тайминг cinematic-reveal (ms)
    private static final long CIN_FADE_MS     = 500;
    /**
     * Travel lasts 800 ms, so with the 300 ms delay below the winner card reaches the centre 1100
     * ms after the reveal starts.
     */
    private static final long CIN_TRAVEL_MS   = 800;
    private static final long CIN_TRAVEL_T0   = 300;  // задержка перед началом travel
    /**
     * The banner starts fading in at 1200 ms, after the travel has finished at 1100 ms.
     */
    private static final long CIN_BANNER_MS   = 1200;
    /**
     * m_86600_ closes the screen once more than this has passed since revealStartMs; the "Старт
     * через" countdown is also measured from it.
     */
    private static final long CIN_TOTAL_MS    = 4000; // полный ролик перед началом игры

    // Конфетти
    private static final int CONFETTI_COUNT   = 160;
    /**
     * Parallel arrays, where index i describes one confetti piece; initConfetti fills them and
     * renderConfetti only reads them.
     */
    private float[] confettiX = new float[CONFETTI_COUNT];
    private float[] confettiY = new float[CONFETTI_COUNT];
    private float[] confettiVy = new float[CONFETTI_COUNT];
    private int[]   confettiColor = new int[CONFETTI_COUNT];
    private int[]   confettiSize  = new int[CONFETTI_COUNT];
    /**
     * Lets m_88315_ skip reseeding when m_7856_ has already seeded the confetti for a winner that
     * was present at open.
     */
    private boolean confettiInit = false;

    /**
     * Zero means the screen has not been opened yet; m_7856_ sets it only on the first call.
     */
    private long openedAtMs;
    /**
     * Zero marks the voting phase and any positive value marks the reveal; it is set once, by
     * m_7856_ or by the first frame that sees a winner.
     */
    private long revealStartMs = 0;

    /**
     * Recomputed on every voting-phase frame and read by m_6375_; it stays -1 while
     * VoteData.active is false, so no card can be clicked then.
     */
    private int hoverCard = -1;
    /**
     * Last hover value a sound was played for, so the hover sound fires on changes only and not on
     * every frame.
     */
    private int lastHoverCard = -1;
    /**
     * Vote seen on the previous frame; a difference from VoteData.myVote triggers the confirm
     * sound.
     */
    private int prevMyVote = -1;

    /**
     * One-shot guards for the three fanfare stages; playFanfare sets each one after playing it.
     */
    private boolean fanfareLowPlayed  = false;
    private boolean fanfareMidPlayed  = false;
    private boolean fanfareHighPlayed = false;

    public VoteScreen() {
        super(Component.m_237113_("Solomon War — Vote"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A resize runs init again; the open time and a reveal already under way are kept.
        if (openedAtMs == 0) this.openedAtMs = System.currentTimeMillis();
        SoundHelper.open();
        // Запоминаем текущий голос — в render следим и играем confirm при смене.
        this.prevMyVote = VoteData.myVote;
        // Если при открытии уже виден результат — сразу в cinematic-режим.
        if (VoteData.winnerIdx >= 0 && revealStartMs == 0) {
            // The reveal is timed from the open moment, so a result that is already known skips
            // straight into the timeline, and the confetti is seeded with the same value.
            this.revealStartMs = openedAtMs;
            initConfetti(openedAtMs);
            // Clearing the flags here lets playFanfare play all three stages for this reveal.
            fanfareHighPlayed = false;
            fanfareMidPlayed  = false;
            fanfareLowPlayed  = false;
        }
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() {
        // Пока победитель показывается, ESC не закрывает экран.
        return VoteData.winnerIdx < 0;
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        // Не сбрасывать VoteData если раунд ещё активен — игрок мог просто
        // случайно нажать ESC. Сбрасываем только если раунд не активен и итога нет.
        if (!VoteData.active
                && VoteData.winnerIdx == -1) {
            VoteData.clear();
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Cinematic кончился → закрываемся, пусть игра стартует
        if (revealStartMs > 0 && (System.currentTimeMillis() - revealStartMs) > CIN_TOTAL_MS) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    /**
     * Seeding from a timestamp makes the pieces fixed for the whole reveal, because renderConfetti
     * rebuilds every position from these start values and elapsed time. Pieces start at x in [0,
     * f_96543_), at y between -110 and -10 (above the top edge), with a fall speed of 1.5 to 4.5,
     * a size of 3 to 6, and one of four colours, each with chance 1/4.
     */
    private void initConfetti(long seed) {
        java.util.Random rng = new java.util.Random(seed);
        for (int i = 0; i < CONFETTI_COUNT; i++) {
            // Math.max keeps the range at least 1 wide, so a zero f_96543_ puts every piece at an
            // x in [0, 1).
            confettiX[i]    = rng.nextFloat() * Math.max(1, this.f_96543_);
            confettiY[i]    = -rng.nextFloat() * 100 - 10;
            confettiVy[i]   = 1.5f + rng.nextFloat() * 3.0f;
            confettiSize[i] = 3 + rng.nextInt(4);
            switch (rng.nextInt(4)) {
                case 0 -> confettiColor[i] = 0xFFFFDC64;
                case 1 -> confettiColor[i] = 0xFFDC3C3C;
                case 2 -> confettiColor[i] = 0xFF3C83DC;
                default -> confettiColor[i] = 0xFFDCDCDC;
            }
        }
        confettiInit = true;
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        super.m_280273_(g);
        // Dims everything behind the screen with black at alpha 0xA0 across the full f_96543_ by
        // f_96544_ area.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xA0000000);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The backdrop goes first so that every later fill in this frame lands on top of it.
        m_280273_(g);

        long now = System.currentTimeMillis();
        // Time since open drives only the intro slide; the reveal uses its own clock from
        // revealStartMs.
        long since = now - openedAtMs;

        // Триггерим cinematic при первом кадре после появления winnerIdx.
        if (VoteData.winnerIdx >= 0 && revealStartMs == 0) {
            // This catches a winner that arrives while the screen is already open; the confetti is
            // seeded here only if m_7856_ did not seed it.
            revealStartMs = now;
            if (!confettiInit) initConfetti(now);
        }
        boolean cinematic = revealStartMs > 0;

        // Anim-прогресс появления
        float t = Math.min(1.0f, since / 350f);
        // Ease-out quadratic over 350 ms: at since = 175, t = 0.5 and eased = 0.75, which gives
        // the slideOffset of (1 - 0.75) * 60 = 15 computed below.
        float eased = 1f - (1f - t) * (1f - t);

        // Заголовок
        g.m_280509_(0, 0, this.f_96543_, 80, 0xC8000000);
        // A 2 px accent line right under the 80 px header band.
        g.m_280509_(0, 80, this.f_96543_, 82, 0x80FFDC64);

        String title = cinematic ? "ИГРА НАЧИНАЕТСЯ" : "ВЫБОР РЕЖИМА";
        int titleW = this.f_96547_.m_92895_(title);
        g.m_280168_().m_85836_();
        // The title is drawn at scale 2, so it is offset by half of (f_96543_ - 2 * titleW) to
        // centre its doubled width.
        g.m_280168_().m_252880_((this.f_96543_ - titleW * 2f) / 2f, 18, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280056_(this.f_96547_, title, 0, 0, 0xFFDC64, true);
        g.m_280168_().m_85849_();

        String subtitle;
        if (cinematic) {
            net.valnotia.hud.GameMode w = net.valnotia.hud.GameMode.fromIndex(
                    VoteData.winnerIdx);
            // fromIndex can return null, and then the text falls back to the generic "voting
            // finished" line.
            subtitle = w != null ? "Режим: " + w.displayName : "Голосование завершено";
        } else if (VoteData.active) {
            int sec = VoteData.liveSecondsRemaining();
            subtitle = "Голосование • " + sec + "с осталось • кликни на карточку";
        } else {
            subtitle = "Голосование завершено";
        }
        int subW = this.f_96547_.m_92895_(subtitle);
        g.m_280056_(this.f_96547_, subtitle, (this.f_96543_ - subW) / 2, 56, 0xC8C8E0, true);

        // Карточки
        int totalW = net.valnotia.hud.GameMode.COUNT * CARD_W + (net.valnotia.hud.GameMode.COUNT - 1) * CARD_GAP;
        int startX = (this.f_96543_ - totalW) / 2;
        int cardsY = 110;
        // Cards start 60 px below their resting place and slide up as eased goes to 1.
        int slideOffset = (int) ((1f - eased) * 60);

        if (!cinematic) {
            // ── Обычный режим голосования ──
            renderVotingPhase(g, mouseX, mouseY, startX, cardsY, slideOffset);
        } else {
            // ── Cinematic REVEAL ──
            long sinceReveal = now - revealStartMs;
            // sinceReveal is 0 on the frame that triggers the reveal and grows from there; all
            // reveal timings compare against it.
            renderCinematic(g, sinceReveal, startX, cardsY);
            // Best-effort fanfare — play tracks when the thresholds pass.
            playFanfare(sinceReveal);
        }

        // The superclass pass runs last, so whatever it draws sits above the cards.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderVotingPhase(GuiGraphics g, int mouseX, int mouseY, int startX, int cardsY, int slideOffset) {
        // ── Таймер ──
        int sec = VoteData.liveSecondsRemaining();
        // The timer only turns red while voting is still active; after the round closes it stays
        // yellow even at 0.
        boolean low = sec <= 5 && VoteData.active;
        int timerColor = low ? 0xFFFF6464 : 0xFFFFDC64;
        String tStr = String.format("%d", sec);
        int tW = this.f_96547_.m_92895_(tStr);
        int chipH = 30;
        // Chip width fits the number at scale 2.5 plus padding, with 72 as the minimum: a 12 px
        // wide "12" gives 30 + 38 = 68, so 72 is used.
        int chipW = Math.max(72, (int)(tW * 2.5f) + 38);
        int tx = this.f_96543_ - chipW - 8;
        int ty = 8;
        g.m_280509_(tx, ty, tx + chipW, ty + chipH, 0xE0000000);
        g.m_280509_(tx, ty, tx + 3, ty + chipH, timerColor);
        g.m_280056_(this.f_96547_, "сек", tx + 8, ty + chipH / 2 - 4, 0xC0C8C8E0, false);
        g.m_280168_().m_85836_();
        // Right-aligns the scaled number 8 px inside the chip's right edge.
        g.m_280168_().m_252880_(tx + chipW - tW * 2.5f - 8, ty + 4, 0);
        g.m_280168_().m_85841_(2.5f, 2.5f, 1f);
        g.m_280056_(this.f_96547_, tStr, 0, 0, timerColor, true);
        g.m_280168_().m_85849_();

        // Какая карточка под курсором (для hover-логики)
        hoverCard = -1;
        // Cards are hit-tested with the same x and y they are drawn at, including the intro
        // slideOffset, so the hover matches what is visible during the slide.
        for (int i = 0; i < net.valnotia.hud.GameMode.COUNT; i++) {
            int x = startX + i * (CARD_W + CARD_GAP);
            int y = cardsY + slideOffset;
            // Bounds are half-open, so the pixel at x + CARD_W already belongs to the gap; the
            // hover also needs an active round.
            boolean hover = mouseX >= x && mouseX < x + CARD_W
                    && mouseY >= y && mouseY < y + CARD_H
                    && VoteData.active;
            if (hover) hoverCard = i;
            renderCard(g, i, x, y, hover, false, 1f, 1f);
        }
        // Hover-звук + confirm на смену голоса
        if (hoverCard != lastHoverCard) {
            // A sound plays only when the cursor enters a card; leaving to empty space just
            // records -1.
            if (hoverCard >= 0) SoundHelper.hover(hoverCard);
            lastHoverCard = hoverCard;
        }
        // Any change in myVote is noticed, whatever changed it; only a change to a real card plays
        // the confirm sound, while a change to -1 is recorded silently.
        if (VoteData.myVote != prevMyVote) {
            if (VoteData.myVote >= 0) {
                SoundHelper.confirm();
            }
            prevMyVote = VoteData.myVote;
        }

        // Подсказка внизу
        if (VoteData.active) {
            String hint = "ESC — закрыть   |   ЛКМ — голос   |   можно сменить";
            int hw = this.f_96547_.m_92895_(hint);
            int cardsBottom = cardsY + CARD_H + slideOffset;
            // The hint sits 24 px under the cards but is clamped to 16 px above the bottom edge on
            // short windows.
            int hintY = Math.min(cardsBottom + 24, this.f_96544_ - 16);
            g.m_280056_(this.f_96547_, hint, (this.f_96543_ - hw) / 2, hintY, 0xC0C8C8E0, true);
        }
    }

    private void renderCinematic(GuiGraphics g, long sinceReveal, int startX, int cardsY) {
        int wIdx = VoteData.winnerIdx;

        // Fade-out остальных карточек
        float loserAlpha = 1f - Math.min(1f, sinceReveal / (float) CIN_FADE_MS);
        // loserAlpha falls linearly over CIN_FADE_MS: at 250 ms it is 0.5, and the losers sit 50
        // px lower; past 500 ms they are no longer drawn.
        if (loserAlpha > 0.001f && wIdx >= 0) {
            // Рендерим проигравшие с их остаточной alpha
            for (int i = 0; i < net.valnotia.hud.GameMode.COUNT; i++) {
                if (i == wIdx) continue;
                int x = startX + i * (CARD_W + CARD_GAP);
                int yOff = (int)((1f - loserAlpha) * 100); // уезжают вниз по мере fade
                int y = cardsY + yOff;
                renderCard(g, i, x, y, false, false, 1f, loserAlpha);
            }
        }

        // Travel + scale winner-карточки из начальной позиции в центр
        float t = Math.min(1f, Math.max(0f, (sinceReveal - CIN_TRAVEL_T0) / (float) CIN_TRAVEL_MS));
        float easedT = 1f - (1f - t) * (1f - t) * (1f - t);  // easeOutCubic

        // The start point is the centre of the winner's card in the voting layout, so the card
        // appears to move out of its own slot.
        int wStartX = startX + wIdx * (CARD_W + CARD_GAP);
        float startCardCX = wStartX + CARD_W / 2f;
        float startCardCY = cardsY + CARD_H / 2f;
        float targetCX    = this.f_96543_ / 2f;
        // The target is the centre of f_96543_ by f_96544_, shifted 10 px down.
        float targetCY    = this.f_96544_ / 2f + 10f;

        float curCX = startCardCX + (targetCX - startCardCX) * easedT;
        float curCY = startCardCY + (targetCY - startCardCY) * easedT;
        float curScale = 1f + 0.28f * easedT;

        // Confetti (фоновая «дождь»)
        if (sinceReveal > 200) {
            renderConfetti(g, sinceReveal);
        }

        // Glow (мигающий жёлтый прямоугольник за карточкой)
        if (sinceReveal > 1000) {
            // A sine with a 200 ms divisor, roughly 1.26 s per cycle, that swings the glow alpha
            // between 64 and 160; at 1100 ms the pulse is 0.5 and the alpha is 112.
            float pulse = (float)(0.5 + 0.5 * Math.sin((sinceReveal - 1100) / 200.0));
            int glowAlpha = (int)(64 + pulse * 96);
            int glowColor = (glowAlpha << 24) | 0x00FFDC64;
            // The glow is 16 px larger on each side than the scaled card and is centred on the
            // same moving point.
            int gw = (int)(CARD_W * curScale) + 32;
            int gh = (int)(CARD_H * curScale) + 32;
            int gx = (int)(curCX - gw / 2f);
            int gy = (int)(curCY - gh / 2f);
            g.m_280509_(gx, gy, gx + gw, gy + gh, glowColor);
        }

        // Сама карточка — масштабируется pose-матрицей
        g.m_280168_().m_85836_();
        // Move to the moving centre, scale, then step back by half a card, so that renderCard's
        // (0, 0) origin stays centred on curCX and curCY at any scale.
        g.m_280168_().m_252880_(curCX, curCY, 0);
        g.m_280168_().m_85841_(curScale, curScale, 1f);
        g.m_280168_().m_252880_(-CARD_W / 2f, -CARD_H / 2f, 0);
        renderCard(g, wIdx, 0, 0, false, true, 1f, 1f);
        g.m_280168_().m_85849_();

        // Финальный баннер «ПОБЕДИЛ: …» появляется после travel
        if (sinceReveal > CIN_BANNER_MS) {
            // The banner fades in over 300 ms, reaching full opacity at 1500 ms.
            float bannerAlpha = Math.min(1f, (sinceReveal - CIN_BANNER_MS) / 300f);
            renderWinnerBanner(g, bannerAlpha);
        }

        // «Старт через X…»
        long left = CIN_TOTAL_MS - sinceReveal;
        // The countdown appears once fewer than 2800 ms remain, which is at 1200 ms, and shows
        // whole seconds rounded up: 2500 ms left shows 3, and 1 ms left shows 1.
        if (left > 0 && left < 2800) {
            String tip = "Старт через " + ((left + 999) / 1000) + "…";
            int tipW = this.f_96547_.m_92895_(tip);
            g.m_280056_(this.f_96547_, tip, (this.f_96543_ - tipW) / 2, this.f_96544_ - 18, 0xFFC8C8E0, true);
        }
    }

    private void playFanfare(long sinceReveal) {
        // Each stage plays once, on the first frame at or past its offset of 0, 300 or 1000 ms, so
        // a slow frame delays a sound without skipping it.
        if (!fanfareLowPlayed && sinceReveal >= 0) {
            SoundHelper.fanfareLow();
            fanfareLowPlayed = true;
        }
        if (!fanfareMidPlayed && sinceReveal >= 300) {
            SoundHelper.fanfareMid();
            fanfareMidPlayed = true;
        }
        if (!fanfareHighPlayed && sinceReveal >= 1000) {
            SoundHelper.fanfareHigh();
            fanfareHighPlayed = true;
        }
    }

    private void renderConfetti(GuiGraphics g, long sinceReveal) {
        for (int i = 0; i < CONFETTI_COUNT; i++) {
            // Elapsed time is expressed in 16 ms steps, so a piece falls confettiVy pixels per
            // step: at 1600 ms (100 steps) a piece starting at -60 with speed 3 is at y = 240.
            float age = sinceReveal / 16f;
            float py = confettiY[i] + confettiVy[i] * age;
            // Pieces that reach the bottom are held with their lower side on the bottom edge, so
            // they pile along it instead of vanishing.
            if (py > this.f_96544_ - confettiSize[i]) py = this.f_96544_ - confettiSize[i];
            int sz = confettiSize[i];
            int x = (int)confettiX[i];
            int y = (int)py;
            g.m_280509_(x, y, x + sz, y + sz, confettiColor[i]);
        }
    }

    private void renderWinnerBanner(GuiGraphics g, float alpha) {
        // The alpha is clamped to 0..255 before use.
        int a = Math.max(0, Math.min(255, (int)(alpha * 255)));
        net.valnotia.hud.GameMode w = net.valnotia.hud.GameMode.fromIndex(
                VoteData.winnerIdx);
        String text = w != null ? "ПОБЕДИЛ: " + w.displayName.toUpperCase()
                : "НИКТО НЕ ПРОГОЛОСОВАЛ";
        int tW = this.f_96547_.m_92895_(text);
        // The text is drawn at scale 2.5, so its on-screen width is 2.5 times the font width; the
        // band adds 40 px of padding on each side.
        int textPx = (int)(tW * 2.5f);
        int bandW = textPx + 80;
        int bandH = 44;
        int bandX = (this.f_96543_ - bandW) / 2;
        int bandY = 88;
        // Полуполоса
        int bgA = (int)(200 * alpha);
        // The band body reaches at most alpha 200, while the accent lines and the text reach a
        // full 255.
        int accA = (int)(255 * alpha);
        g.m_280509_(bandX, bandY, bandX + bandW, bandY + bandH, (bgA << 24) | 0x000000);
        g.m_280509_(bandX, bandY, bandX + bandW, bandY + 2, (accA << 24) | 0xFFDC64);
        g.m_280509_(bandX, bandY + bandH - 2, bandX + bandW, bandY + bandH, (accA << 24) | 0xFFDC64);
        int textColor = (accA << 24) | 0xFFDC64;
        g.m_280168_().m_85836_();
        // Centres the scaled text within the band and places it 8 px below the band's top.
        g.m_280168_().m_252880_(bandX + (bandW - textPx) / 2f, bandY + 8, 0);
        g.m_280168_().m_85841_(2.5f, 2.5f, 1f);
        g.m_280056_(this.f_96547_, text, 0, 0, textColor, true);
        g.m_280168_().m_85849_();
    }

    private void renderCard(GuiGraphics g, int idx, int x, int y, boolean hover, boolean isWinner, float extraScale, float alpha) {
        net.valnotia.hud.GameMode mode = net.valnotia.hud.GameMode.fromIndex(idx);
        if (mode == null) return;
        // The clamp keeps the array access in range for indexes beyond MODE_COLOR's three entries.
        int color = MODE_COLOR[Math.min(idx, MODE_COLOR.length - 1)];

        // Apply global blend alpha (для cinematic fade)
        boolean alphaActive = alpha < 0.999f;
        // Blend and shader alpha are changed only for partial alpha, and they are reset at the end
        // of the method; if the reset were skipped, later draws would inherit the fade.
        if (alphaActive) {
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        }

        // При extraScale != 1 — масштабируем от центра карточки
        // (CARD_W/2, CARD_H/2), а pivot=0,0 = левый-верхний угол уехал бы вправо-вниз.
        if (extraScale != 1f) {
            // Scaling happens about the card centre: translate there, scale, and translate back,
            // inside a push that the pop near the end of the method closes.
            int cx = x + CARD_W / 2;
            int cy = y + CARD_H / 2;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            g.m_280168_().m_85841_(extraScale, extraScale, 1f);
            g.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // Тело карточки
        int bgAlpha = 0xE6;
        // The card body is a dark fill at alpha 0xE6, whatever the mode.
        int bg = (bgAlpha << 24) | 0x101218;
        g.m_280509_(x, y, x + CARD_W, y + CARD_H, bg);

        // Цветная полоса сверху
        g.m_280509_(x, y, x + CARD_W, y + 4, color);

        // Рамка: зелёная если за эту карту я уже проголосовал;
        // жёлтая у победителя и при наведении; иначе обычная.
        boolean voted = (idx == VoteData.myVote
                         && VoteData.winnerIdx < 0);
        // voted is false while a winner is shown, so during the reveal no card gets the green
        // frame or the badge.
        final int GREEN = 0xFF3CDC78;
        // Border priority is winner, then own vote, then hover, then a faint default of 0x60
        // white.
        int border = isWinner ? 0xFFFFDC64
                   : voted    ? GREEN
                   : hover    ? 0xFFFFDC64
                   : 0x60FFFFFF;
        g.m_280509_(x, y, x + CARD_W, y + 1, border);
        g.m_280509_(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, border);
        g.m_280509_(x, y, x + 1, y + CARD_H, border);
        g.m_280509_(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, border);
        // Двойной stroke для winnerCard, hover и voted — заметнее с любой стороны
        if (isWinner || voted || hover) {
            // A second 1 px ring, inset by 1, thickens the border to 2 px for winner, hover and
            // own vote.
            g.m_280509_(x + 1, y + 1, x + CARD_W - 1, y + 2, border);
            g.m_280509_(x + 1, y + CARD_H - 2, x + CARD_W - 1, y + CARD_H - 1, border);
            g.m_280509_(x + 1, y + 1, x + 2, y + CARD_H - 1, border);
            g.m_280509_(x + CARD_W - 2, y + 1, x + CARD_W - 1, y + CARD_H - 1, border);
        }
        // Тройной stroke для карточки, за которую я проголосовал
        if (voted) {
            // A third ring, inset by 2, makes the own-vote border 3 px thick.
            g.m_280509_(x + 2, y + 2, x + CARD_W - 2, y + 3, border);
            g.m_280509_(x + 2, y + CARD_H - 3, x + CARD_W - 2, y + CARD_H - 2, border);
            g.m_280509_(x + 2, y + 2, x + 3, y + CARD_H - 2, border);
            g.m_280509_(x + CARD_W - 3, y + 2, x + CARD_W - 2, y + CARD_H - 2, border);
        }

        // Плашка-иконка вверху (56×56)
        int iconSize = 56;
        int iconX = x + (CARD_W - iconSize) / 2;
        int iconY = y + 18;
        // The icon plate keeps the mode's RGB and replaces its alpha with 0xC0.
        int iconBg = (color & 0x00FFFFFF) | 0xC0000000;
        g.m_280509_(iconX, iconY, iconX + iconSize, iconY + iconSize, iconBg);

        // Иконка режима (рисуем примитивами)
        drawModeIcon(g, idx, iconX, iconY, iconSize);

        // Название
        String title = mode.displayName;
        int tW = this.f_96547_.m_92895_(title);
        g.m_280168_().m_85836_();
        float ts = 1.4f;
        // The title is centred for its width at scale 1.4 and drawn 86 px below the card top.
        g.m_280168_().m_252880_(x + (CARD_W - tW * ts) / 2f, y + 86, 0);
        g.m_280168_().m_85841_(ts, ts, 1f);
        g.m_280056_(this.f_96547_, title, 0, 0, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();

        // Описание (несколько строк)
        int descY = y + 110;
        int descColor = 0xC8C8E0;
        // Descriptions wrap to CARD_W - 16 = 180 px, with 11 px between lines from y + 110.
        for (String line : wrap(mode.description, CARD_W - 16)) {
            int dw = this.f_96547_.m_92895_(line);
            g.m_280056_(this.f_96547_, line, x + (CARD_W - dw) / 2, descY, descColor, false);
            descY += 11;
        }

        // Счётчик голосов в правом-верхнем углу
        int votes = (VoteData.counts.length > idx)
                ? VoteData.counts[idx] : 0;
        // Indexes not covered by counts show 0 votes.
        String cnt = String.valueOf(votes);
        int cW = this.f_96547_.m_92895_(cnt);
        g.m_280168_().m_85836_();
        // Right-aligns the count, drawn at scale 2, 8 px inside the card's right edge.
        g.m_280168_().m_252880_(x + CARD_W - cW * 2f - 8, y + 8, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280056_(this.f_96547_, cnt, 0, 0, 0xFFFFDC64, true);
        g.m_280168_().m_85849_();

        // Аватары проголосовавших.
        renderHeads(g, idx, x, y);

        // Бейдж «ВЫ ПРОГОЛОСОВАЛИ» (только во время voting)
        if (idx == VoteData.myVote
                && VoteData.winnerIdx < 0) {
            // The badge sits 16 px above the card, outside its bounds.
            String badge = "✓ ВЫ ПРОГОЛОСОВАЛИ";
            int bw = this.f_96547_.m_92895_(badge);
            // Centring subtracts an extra 12 px, so the badge box sits slightly left of the card
            // centre.
            int bx = x + (CARD_W - bw - 12) / 2;
            int by = y - 16;
            g.m_280509_(bx - 6, by, bx + bw + 6, by + 14, 0xE03CDC78);
            g.m_280509_(bx - 6, by + 14, bx + bw + 6, by + 15, 0xFF1E8E48);
            g.m_280056_(this.f_96547_, badge, bx, by + 3, 0xFF062814, false);
        }

        // Closes the push opened for extraScale; the condition must stay identical to the one that
        // opened it, or the pose stack would be unbalanced.
        if (extraScale != 1f) g.m_280168_().m_85849_();

        // Restore player color/blend state
        if (alphaActive) {
            // Restores full shader alpha and disables blend, the reverse of the setup at the start
            // of the method.
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        }
    }

    /**
     * Рисует аватарки проголосовавших внизу карты. Лица берём из
     * PlayerInfo — если игрок не в онлайне, fallback на DefaultPlayerSkin.
     * Рисуем не больше MAX_HEADS, остальные — индикатор «+N».
     */
    private void renderHeads(GuiGraphics g, int idx, int cardX, int cardY) {
        // A missing list or an index past its end draws no heads rather than failing.
        java.util.List<java.util.List<java.util.UUID>> all = VoteData.voters;
        if (all == null || all.size() <= idx) return;
        java.util.List<java.util.UUID> list = all.get(idx);
        if (list == null || list.isEmpty()) return;

        // With 9 voters, 6 heads are shown and overflow is 3: rowW = 18 + 5 * 11 = 73, plus 22 for
        // the pill, gives 95, centred on the card.
        int n = Math.min(list.size(), MAX_HEADS);
        int overflow = list.size() - n;
        int rowW = HEAD_SIZE + (n - 1) * (HEAD_SIZE - HEAD_OVERLAP);
        if (overflow > 0) rowW += HEAD_SIZE + 4; // «+N» индикатор
        int rx = cardX + (CARD_W - rowW) / 2;
        // The row sits 12 px above the card bottom, at cardY + 200 for the 230 px card.
        int ry = cardY + CARD_H - HEAD_SIZE - 12;

        for (int i = 0; i < n; i++) {
            java.util.UUID u = list.get(i);
            int hx = rx + i * (HEAD_SIZE - HEAD_OVERLAP);
            // Тонкая белая рамка, чтобы перекрывающиеся лица не сливались.
            g.m_280509_(hx - 1, ry - 1, hx + HEAD_SIZE + 1, ry + HEAD_SIZE + 1, 0xFFFFFFFF);
            // Heads are drawn left to right, so each one covers the right part of the one before,
            // and the white rim separates them.
            drawPlayerHead(g, u, hx, ry, HEAD_SIZE);
        }
        if (overflow > 0) {
            // The pill starts one head-step after the last head, overlapping it by 7 px.
            int ox = rx + n * (HEAD_SIZE - HEAD_OVERLAP);
            int pillW = HEAD_SIZE + 4;
            g.m_280509_(ox, ry, ox + pillW, ry + HEAD_SIZE, 0xFF323742);
            String ov = "+" + overflow;
            int ow = this.f_96547_.m_92895_(ov);
            // (HEAD_SIZE - 7) / 2 places the "+N" text about half-way down the 18 px pill.
            g.m_280056_(this.f_96547_, ov, ox + (pillW - ow) / 2, ry + (HEAD_SIZE - 7) / 2, 0xFFFFFFFF, false);
        }
    }

    private void drawPlayerHead(GuiGraphics g, java.util.UUID uuid, int x, int y, int size) {
        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation skin = null;
        // A skin comes from the connected player's info when there is one; otherwise, or with no
        // connection, the default skin chosen from the UUID is used.
        if (mc.m_91403_() != null) {
            PlayerInfo info = mc.m_91403_().m_104949_(uuid);
            if (info != null) skin = info.m_105337_();
        }
        if (skin == null) skin = DefaultPlayerSkin.m_118627_(uuid);
        // Базовое лицо (8×8 at 8, 8) + шапка второго слоя (8×8 at 40, 8).
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        g.m_280411_(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        g.m_280411_(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
        // Blend is switched on only for these two draws, so the overlay layer's transparent pixels
        // let the base face show through.
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /** Иконки режимов — стилизованные глифы без текстур (крест / флаг / повозка со стрелкой). */
    private void drawModeIcon(GuiGraphics g, int idx, int x, int y, int size) {
        // For the 56 px plate, s = 56 / 2 - 6 = 22, so each glyph fits within about 22 px of the
        // centre.
        int cx = x + size / 2;
        int cy = y + size / 2;
        int iconColor = 0xFFFFFFFF;
        int s = size / 2 - 6;

        switch (idx) {
            case 0 -> {
                // Две скрещённые диагонали
                drawDiagLine(g, cx - s, cy - s, cx + s, cy + s, 3, iconColor);
                drawDiagLine(g, cx - s, cy + s, cx + s, cy - s, 3, iconColor);
            }
            case 1 -> {
                // Флаг
                // Древко
                g.m_280509_(cx - s,     cy - s, cx - s + 2, cy + s,     iconColor);
                // Треугольное полотнище
                int top = cy - s;
                // bot equals cy, so the pennant covers the upper half: 22 rows, each 1 px tall.
                int bot = cy - s + s; // half-down
                int len = s + s;
                for (int dy = 0; dy < bot - top; dy++) {
                    int row = top + dy;
                    // Row length shrinks linearly from 2s to nearly 0: for s = 22, row 0 is 44 px
                    // long and row 21 is 44 - 42 = 2 px.
                    int rowLen = len - (int)(((float)dy / (bot - top)) * len);
                    g.m_280509_(cx - s + 2, row, cx - s + 2 + rowLen, row + 1, iconColor);
                }
            }
            case 2 -> {
                // The body is 2 * bw - 8 = 44 px wide and bh = 20 px tall for s = 22, with the
                // wheels hanging below its lower edge.
                int bw = s + 4;
                int bh = s - 2;
                // Корпус
                g.m_280509_(cx - bw, cy - bh / 2, cx + bw - 8, cy + bh / 2, iconColor);
                // Колёса
                int wheelR = 4;
                fillCircle(g, cx - bw + wheelR, cy + bh / 2 + wheelR - 2, wheelR, 0xFF323742);
                fillCircle(g, cx + bw - 8 - wheelR, cy + bh / 2 + wheelR - 2, wheelR, 0xFF323742);
                // Стрелка вправо
                int ax = cx + bw - 4;
                int ay = cy;
                // Each of the 8 steps draws a 1 px wide column of height 2i + 1 centred on ay,
                // which builds a right-pointing triangle 8 px long and up to 15 px tall.
                for (int i = 0; i < 8; i++) {
                    g.m_280509_(ax + i, ay - i, ax + i + 1, ay + i + 1, iconColor);
                }
            }
        }
    }

    /**
     * Plots every pixel of the (2r + 1) square whose offset lies within radius r; for r = 4 that
     * checks 81 cells against the limit 16.
     */
    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                if (dx * dx + dy * dy <= r * r) {
                    g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
    }

    private static void drawDiagLine(GuiGraphics g, int x1, int y1, int x2, int y2, int thick, int color) {
        // Samples one point per pixel along the longer axis and stamps a square at each; the
        // square spans thick / 2 on either side, 3 px for thick = 3.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            int x = (int)(x1 + (x2 - x1) * t);
            int y = (int)(y1 + (y2 - y1) * t);
            g.m_280509_(x - thick / 2, y - thick / 2, x + thick / 2 + 1, y + thick / 2 + 1, color);
        }
    }

    /**
     * Greedy word wrap: words are added while the joined line fits maxW, and a single word wider
     * than maxW still becomes its own line without being split.
     */
    private java.util.List<String> wrap(String text, int maxW) {
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String w : text.split(" ")) {
            String cand = cur.length() == 0 ? w : cur + " " + w;
            if (this.f_96547_.m_92895_(cand) > maxW) {
                if (cur.length() > 0) out.add(cur.toString());
                cur = new StringBuilder(w);
            } else {
                if (cur.length() > 0) cur.append(" ");
                cur.append(w);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the first button while a round is active can vote; other presses go to the
        // superclass.
        if (button != 0 || !VoteData.active) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        if (VoteData.winnerIdx >= 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // hoverCard comes from the last drawn frame and is -1 outside the cards, so a click in a
        // gap falls through.
        if (hoverCard >= 0) {
            // Локально перерисовываем сразу (отсутствие задержки с сервером).
            VoteData.myVote = hoverCard;
            net.valnotia.hud.network.Network.CHANNEL.sendToServer(
                    new net.valnotia.hud.network.CastVotePacket(hoverCard));
            // Returning true consumes the click so the superclass does not also handle it.
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
