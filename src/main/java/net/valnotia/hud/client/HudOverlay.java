package net.valnotia.hud.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Client-side HUD overlay rendering the score (Red vs Blue) and the match
 * timer at the top of the screen, plus compass pills показывающие
 * направление к базам красной и синей команд.
 *
 * Состояние (счёт, время) берётся из {@link HudData}, базы — из
 * {@link MatchBasesClient}.
 */
@OnlyIn(Dist.CLIENT)
public class HudOverlay implements IGuiOverlay {

    private static final int RED_COLOR   = 0xFFDC2828;
    private static final int BLUE_COLOR  = 0xFF3C78F0;
    private static final int GOLD_COLOR  = 0xFFF5C83C;
    private static final int PANEL_BG    = 0xB4000000; // ~70% черный
    private static final int TEXT_WHITE  = 0xFFFFFFFF;
    private static final int TEXT_SHADOW = 0xC0000000;

    /** Ширина компас-полоски (px). */
    private static final int COMPASS_WIDTH = 280;
    /** Полу-кадр обзора (±°) перед клэмпом к краю полоски — 90°. */
    private static final double COMPASS_HALF_SPAN_DEG = 90.0;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick,
                       int screenW, int screenH) {
        // Skip rendering with the F1 "hide GUI" toggle, the F3 debug screen,
        // the player list open, or on the lobby world.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;
        if (mc.f_91066_.f_92063_) return;
        if (mc.f_91066_.f_92099_.m_90857_()) return;  // открыт список игроков (Tab)
        if (MatchPhaseClient.inLobbyWorld()) return;

        Font font = mc.f_91062_;

        // Each volatile is read once into a local, so the widths and the drawn text come from the
        // same values within a frame.
        int red = HudData.redKills;
        int blue = HudData.blueKills;
        int time = HudData.timeSeconds;

        String redText  = "RED  " + red;
        String blueText = blue + "  BLUE";
        // Minutes are not wrapped at hours: 3725 s shows as "62:05".
        String timeText = String.format("%02d:%02d", time / 60, time % 60);

        int padX = 10;
        int padY = 6;
        int gap  = 12;        // gap between the three pills
        int iconSize = 12;
        int stripeW = 4;

        int redTextW = font.m_92895_(redText);
        int blueTextW = font.m_92895_(blueText);
        int timeTextW = font.m_92895_(timeText);

        int lineH = font.f_92710_;
        int panelH = lineH + padY * 2;

        // Red panel: stripe(4) + pad + icon + gap + text + pad
        int redPanelW  = stripeW + padX + iconSize + 6 + redTextW + padX;
        // Blue panel: pad + text + gap + icon + pad + stripe(4)
        int bluePanelW = padX + blueTextW + 6 + iconSize + padX + stripeW;
        // Time panel: pad + icon + gap + text + pad
        int timePanelW = padX + iconSize + 6 + timeTextW + padX;

        int totalW = redPanelW + gap + timePanelW + gap + bluePanelW;
        // The three pills are centred as one row.
        int xStart = (screenW - totalW) / 2;
        int y = 6;

        // ===== Red panel =====
        int rx = xStart;
        g.m_280509_(rx, y, rx + redPanelW, y + panelH, PANEL_BG);
        g.m_280509_(rx, y, rx + stripeW, y + panelH, RED_COLOR);
        int iconX = rx + stripeW + padX;
        // If lineH is 9, panelH is 21 and the 12 px icon starts 4 px down.
        int iconY = y + (panelH - iconSize) / 2;
        g.m_280509_(iconX, iconY, iconX + iconSize, iconY + iconSize, RED_COLOR);
        // White border around red icon (top, bottom, left, right edges)
        g.m_280509_(iconX - 1, iconY - 1, iconX + iconSize + 1, iconY, TEXT_WHITE);
        g.m_280509_(iconX - 1, iconY + iconSize, iconX + iconSize + 1, iconY + iconSize + 1, TEXT_WHITE);
        g.m_280509_(iconX - 1, iconY, iconX, iconY + iconSize, TEXT_WHITE);
        g.m_280509_(iconX + iconSize, iconY, iconX + iconSize + 1, iconY + iconSize, TEXT_WHITE);
        int textX = iconX + iconSize + 6;
        int textY = y + padY;
        g.m_280614_(font, Component.m_237113_(redText), textX, textY, TEXT_WHITE, true);

        // ===== Time panel (gold accent) =====
        int tx = rx + redPanelW + gap;
        g.m_280509_(tx, y, tx + timePanelW, y + panelH, PANEL_BG);
        // Gold accent on top (since no stripe on left for time panel)
        g.m_280509_(tx, y, tx + timePanelW, y + 2, GOLD_COLOR);
        int cIconX = tx + padX;
        int cIconY = y + (panelH - iconSize) / 2;
        // Small clock icon - a square frame
        g.m_280509_(cIconX - 1, cIconY - 1, cIconX + iconSize + 1, cIconY, GOLD_COLOR);
        g.m_280509_(cIconX - 1, cIconY + iconSize, cIconX + iconSize + 1, cIconY + iconSize + 1, GOLD_COLOR);
        g.m_280509_(cIconX - 1, cIconY, cIconX, cIconY + iconSize, GOLD_COLOR);
        g.m_280509_(cIconX + iconSize, cIconY, cIconX + iconSize + 1, cIconY + iconSize, GOLD_COLOR);
        // Clock hands
        int cx = cIconX + iconSize / 2;
        int cy = cIconY + iconSize / 2;
        // One hand runs from 2 px below the frame top to the centre, and the other runs 4 px right
        // from the centre.
        g.m_280509_(cx, cIconY + 2, cx + 1, cy, GOLD_COLOR);
        g.m_280509_(cx, cy, cx + 4, cy + 1, GOLD_COLOR);
        int timeX = cIconX + iconSize + 6;
        int timeY = y + padY;
        g.m_280614_(font, Component.m_237113_(timeText), timeX, timeY, GOLD_COLOR, true);

        // ===== Blue panel =====
        int bx = tx + timePanelW + gap;
        g.m_280509_(bx, y, bx + bluePanelW, y + panelH, PANEL_BG);
        // The stripe goes on the right edge, mirroring the red panel's left stripe.
        g.m_280509_(bx + bluePanelW - stripeW, y, bx + bluePanelW, y + panelH, BLUE_COLOR);
        int bTextX = bx + padX;
        int bTextY = y + padY;
        g.m_280614_(font, Component.m_237113_(blueText), bTextX, bTextY, TEXT_WHITE, true);
        // The icon follows the text, so this must agree with the bluePanelW formula.
        int bIconX = bx + padX + blueTextW + 6;
        int bIconY = y + (panelH - iconSize) / 2;
        g.m_280509_(bIconX, bIconY, bIconX + iconSize, bIconY + iconSize, BLUE_COLOR);
        g.m_280509_(bIconX - 1, bIconY - 1, bIconX + iconSize + 1, bIconY, TEXT_WHITE);
        g.m_280509_(bIconX - 1, bIconY + iconSize, bIconX + iconSize + 1, bIconY + iconSize + 1, TEXT_WHITE);
        g.m_280509_(bIconX - 1, bIconY, bIconX, bIconY + iconSize, TEXT_WHITE);
        g.m_280509_(bIconX + iconSize, bIconY, bIconX + iconSize + 1, bIconY + iconSize, TEXT_WHITE);

        // ===== Compass к базам команд (ниже таймера, по центру) =====
        if (MatchBasesClient.valid) {
            renderBaseCompass(g, font, mc, screenW, screenH);
        }
    }

    /**
     * Полоска компаса на 4 px ниже HUD-плашек, со своим фоном, по центру
     * по горизонтали. Каждый маркер проецируется на полу-кадр (±90°) и
     * прижимается к краю — «▶» или «◀» рисуется когда база выходит за
     * видимый сектор.
     */
    private static void renderBaseCompass(GuiGraphics g, Font font, Minecraft mc,
                                           int screenW, int screenH) {
        if (mc.f_91074_ == null) return;

        Camera cam = mc.f_91063_.m_109153_();
        Vec3 cp = cam.m_90583_();
        // The camera's yaw and position are used, not the player's, so the compass follows the
        // view actually on screen.
        float camYaw = cam.m_90590_();

        double redDx  = MatchBasesClient.redX  - cp.f_82479_;
        double redDy  = MatchBasesClient.redY  - cp.f_82480_;
        double redDz  = MatchBasesClient.redZ  - cp.f_82481_;
        // Distance is full 3D including height, while the bearing uses only dx and dz.
        double redDist  = Math.sqrt(redDx  * redDx  + redDy  * redDy  + redDz  * redDz);
        double redDelta  = yawDeltaDeg(camYaw, redDx,  redDz);

        double blueDx = MatchBasesClient.blueX - cp.f_82479_;
        double blueDy = MatchBasesClient.blueY - cp.f_82480_;
        double blueDz = MatchBasesClient.blueZ - cp.f_82481_;
        double blueDist = Math.sqrt(blueDx * blueDx + blueDy * blueDy + blueDz * blueDz);
        double blueDelta = yawDeltaDeg(camYaw, blueDx, blueDz);

        int lineH = font.f_92710_;
        int stripW = COMPASS_WIDTH;
        // Полоска выше/ниже маркеров на 4 px, чтобы маркер (с padY=2)
        // визуально «висел» в центре фона.
        int stripH = lineH + 8;
        int stripX = (screenW - stripW) / 2;
        // This repeats the HUD row layout (y = 6, panelH = lineH + 12) plus a 4 px gap. Keep it in
        // sync with padY in render.
        int stripY = 6 /* HUD y */ + lineH + 12 /* padY*2 */ + 4;
        int stripCx = stripX + stripW / 2;

        // Подложка + тонкие линии сверху и снизу.
        g.m_280509_(stripX, stripY, stripX + stripW, stripY + stripH, PANEL_BG);
        g.m_280509_(stripX, stripY, stripX + stripW, stripY + 1, 0x40FFFFFF);
        g.m_280509_(stripX, stripY + stripH - 1, stripX + stripW, stripY + stripH, 0x40FFFFFF);
        // Вертикальная метка направления камеры по центру
        g.m_280509_(stripCx - 1, stripY + 1, stripCx + 1, stripY + stripH - 1, 0x60FFFFFF);

        renderCompassMarker(g, font, stripX, stripY, stripW, stripH,
                redDelta,  redDist,  "Б.Красных", RED_COLOR);
        // Blue is drawn after red, so blue covers red where the two markers overlap.
        renderCompassMarker(g, font, stripX, stripY, stripW, stripH,
                blueDelta, blueDist, "Б.Синих",  BLUE_COLOR);
    }

    private static void renderCompassMarker(GuiGraphics g, Font font,
                                             int stripX, int stripY, int stripW, int stripH,
                                             double yawDeltaDeg, double distance,
                                             String label, int teamColor) {
        // Integer half-width: 280 / 2 = 140 px over 90°, about 1.56 px per degree.
        double pxPerDeg = (stripW / 2) / COMPASS_HALF_SPAN_DEG;
        // The comparisons are strict, so a base at exactly ±90° sits at the edge without an arrow.
        boolean clampedLeft  = yawDeltaDeg < -COMPASS_HALF_SPAN_DEG;
        boolean clampedRight = yawDeltaDeg >  COMPASS_HALF_SPAN_DEG;
        double clampedDelta = Math.max(-COMPASS_HALF_SPAN_DEG,
                                       Math.min(COMPASS_HALF_SPAN_DEG, yawDeltaDeg));

        // Композиция контента маркера: ■ + (▶/◀?) + короткое имя + дистанция.
        String distTxt = Math.round(distance) + "м";
        String namePart = label;
        if (clampedLeft)  namePart = "◀ " + namePart;
        if (clampedRight) namePart = namePart + " ▶";

        int iconSize = 8;
        int padX = 4;
        int padY = 2;
        int gap  = 4;

        int nameW = font.m_92895_(namePart);
        int distW = font.m_92895_(distTxt);
        int contentW = iconSize + gap + nameW + gap + distW;
        int markerW = contentW + padX * 2;
        int markerH = font.f_92710_ + padY * 2;

        int stripCx = stripX + stripW / 2;
        // Example: a delta of 45° puts the marker centre 70 px right of the strip centre.
        int markerCx = stripCx + (int) Math.round(clampedDelta * pxPerDeg);
        int mx0 = markerCx - markerW / 2;
        int my0 = stripY + (stripH - markerH) / 2;
        // Защищаем маркер от вылета за полоску.
        if (mx0 < stripX + 1)                 mx0 = stripX + 1;
        if (mx0 + markerW > stripX + stripW - 1) mx0 = stripX + stripW - 1 - markerW;
        int mx1 = mx0 + markerW;
        int my1 = my0 + markerH;

        // Тонированная подложка (полу-прозрачный чёрный) + полоса команды сверху и снизу.
        g.m_280509_(mx0, my0, mx1, my1, 0xC0000000);
        g.m_280509_(mx0, my0, mx1, my0 + 1, teamColor);
        g.m_280509_(mx0, my1 - 1, mx1, my1, teamColor);

        // Маленький квадратик цвета команды с белой рамкой (мини-аналог HUD-иконки).
        int iconX = mx0 + padX;
        int iconY = my0 + (markerH - iconSize) / 2;
        g.m_280509_(iconX, iconY, iconX + iconSize, iconY + iconSize, teamColor);
        g.m_280509_(iconX - 1, iconY - 1, iconX + iconSize + 1, iconY, TEXT_WHITE);
        g.m_280509_(iconX - 1, iconY + iconSize, iconX + iconSize + 1, iconY + iconSize + 1, TEXT_WHITE);
        g.m_280509_(iconX - 1, iconY, iconX, iconY + iconSize, TEXT_WHITE);
        g.m_280509_(iconX + iconSize, iconY, iconX + iconSize + 1, iconY + iconSize, TEXT_WHITE);

        // Текст: имя цветом команды + дистанция белым.
        int textX = iconX + iconSize + gap;
        int textY = my0 + padY;
        g.m_280056_(font, namePart, textX, textY, teamColor, true);
        g.m_280056_(font, distTxt, textX + nameW + gap, textY, TEXT_WHITE, true);
    }

    /** Сдвиг угла (yaw камеры → bearing к цели), нормализованный в (-180, 180]. */
    private static double yawDeltaDeg(float camYawDeg, double dx, double dz) {
        // В Minecraft: yaw=0 → +Z (юг), yaw=90 → -X (запад).
        // Bearing в градусах = atan2(-dx, dz) — стандартная Minecraft формула.
        double targetYawDeg = Math.toDegrees(Math.atan2(-dx, dz));
        double delta = targetYawDeg - camYawDeg;
        while (delta >  180.0) delta -= 360.0;
        while (delta <= -180.0) delta += 360.0;
        return delta;
    }
}
