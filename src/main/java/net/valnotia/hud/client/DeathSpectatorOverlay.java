package net.valnotia.hud.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Клиентский overlay «вы мертвы», показывается пока активен
 * {@link DeathSpectatorState}.
 *
 * <p>Раскладка:
 * <ul>
 *   <li><b>{@code ВЫ МЕРТВЫ}</b> — крупный красный заголовок вверху по центру
 *       (4× scale) с подсказкой по клавишам под ним.</li>
 *   <li><b>{@code [H]} / {@code [R]}</b> — кнопки действий у правого края,
 *       над нижней полосой.</li>
 *   <li><b>{@code [Q]} | голова | {@code Наблюдаем: <name>} | {@code [E]}</b> —
 *       нижняя полоса с текущей целью наблюдения.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public class DeathSpectatorOverlay implements IGuiOverlay {

    /** Красный для заголовка и его тёмная тень. */
    private static final int RED        = 0xFFDC2828;
    private static final int RED_DARK   = 0xFF801010;
    /** Фон нижней полосы. */
    private static final int PANEL      = 0xC8101218;
    private static final int PANEL_DARK = 0xE0050608;
    /** Золотой акцент: рамки и подсказки [Q]/[E]. */
    private static final int GOLD       = 0xFFFFDC64;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenW, int screenH) {
        // Nothing is read from the state until active is set, so a stale target or start time is
        // never drawn while the overlay is off.
        if (!DeathSpectatorState.active) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Скрыто при F1 и при открытом экране (чат, пауза и т.п.).
        if (mc.f_91066_.f_92062_) return;
        if (mc.f_91080_ != null) return;

        Font font = mc.f_91062_;
        long now = System.currentTimeMillis();
        // activatedAtMs is only refreshed on the false-to-true switch in setActive, so repeated
        // activations do not restart the animation.
        long since = now - DeathSpectatorState.activatedAtMs;

        // Анимация появления 350 мс, ease-out quad.
        float t = Math.min(1f, since / 350f);
        // Ease-out quad: at since = 175 ms, t = 0.5 becomes 1 - 0.25 = 0.75, so most of the motion
        // happens early. From 350 ms on, t stays at 1.
        t = 1f - (1f - t) * (1f - t);

        // The banner is drawn first, then the bar, then the buttons. Later calls land on top where
        // they overlap.
        renderDiedBanner(g, font, screenW, t, since);
        renderSpectatorBar(g, font, screenW, screenH, t);
        renderActionButtons(g, font, screenW, screenH, t);
    }

    // =====================================================================
    // Header — «ВЫ МЕРТВЫ» (крупно, вверху по центру экрана).
    // =====================================================================

    private static void renderDiedBanner(GuiGraphics g, Font font, int screenW,
                                         float t, long since) {
        String title = "ВЫ МЕРТВЫ";
        float scale = 4f;

        // Slide-down: заголовок выезжает сверху.
        int slideY = (int) ((1f - t) * -40f);
        // With t = 0 the title starts at y = 16 and settles at y = 56 when t reaches 1.
        int yBase = 56 + slideY;

        // Красная подложка у верхнего края, затухающая книзу.
        int washH = 110;
        // Draws 110 one-pixel rows whose alpha falls linearly. At t = 1, row 0 gets 192, row 55
        // gets 96, and row 109 gets about 1.
        for (int i = 0; i < washH; i++) {
            int alpha = (int) (0xC0 * t * (1f - (float) i / washH));
            // The alpha goes into the top byte, and the low 24 bits are the fixed red tint. The
            // mask keeps the shift from spilling past one byte.
            g.m_280509_(0, i, screenW, i + 1, (alpha & 0xFF) << 24 | 0xDC2828);
        }

        // Pulsing scale: лёгкая волна ±2%.
        float pulse = 1f + (float) Math.sin(since / 320.0) * 0.02f;
        // sin(since / 320) repeats about every 2011 ms, so the scale swings between 3.92 and 4.08.
        float scaled = scale * pulse;
        // Centring uses the pulsed width, so the title grows from its middle rather than from its
        // left edge.
        int titleScaledW = (int) (font.m_92895_(title) * scaled);

        // Тень: тёмно-красная подложка со смещением +2 px, затем красный текст поверх.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((screenW - titleScaledW) / 2f, yBase, 0f);
        g.m_280168_().m_85841_(scaled, scaled, 1f);
        // These offsets are in scaled units. At scale 4 the 2-unit shadow shift is about 8 screen
        // pixels.
        g.m_280056_(font, title, 2, 2, RED_DARK, false);
        g.m_280056_(font, title, 0, 0, 0xFFFF6464, true);
        g.m_280168_().m_85849_();

        // Подсказка под заголовком: без команды клавиша R не предлагается.
        String sub = DeathSpectatorState.hasTeam
                ? "Жми R чтобы возродиться или H чтобы вернуться в лобби"
                : "Жми H чтобы вернуться в лобби";
        int subW = font.m_92895_(sub);
        // This uses the unpulsed scale so the hint does not bob. At t = 1 it sits at 56 + 48 + 6 =
        // 110, right where the red wash ends.
        g.m_280056_(font, sub, (screenW - subW) / 2, yBase + (int) (12f * scale) + 6, 0xC8FFC8C8, true);
    }

    // =====================================================================
    // Spectator hotbar — нижняя полоса с иконкой текущей цели.
    // =====================================================================

    private static void renderSpectatorBar(GuiGraphics g, Font font, int screenW, int screenH, float t) {
        int barH = 36;
        int barW = 320;
        int padding = 8;

        // Slide-up снизу.
        int slideY = (int) ((1f - t) * 40f);
        // At t = 1 the bar top is screenH - 56. renderActionButtons repeats the 36 and 20 to stay
        // above the bar, so change both together.
        int by = screenH - barH - 20 + slideY;
        int bx = (screenW - barW) / 2;

        g.m_280509_(bx, by, bx + barW, by + barH, PANEL);
        // Золотые линии по 2 px сверху и снизу.
        g.m_280509_(bx,                by,                bx + barW,        by + 2,    GOLD);
        g.m_280509_(bx,                by + barH - 2,    bx + barW,        by + barH, GOLD);

        // Левая подсказка — [Q].
        String qHint = "[Q]";
        g.m_280056_(font, qHint, bx + padding, by + (barH - 8) / 2, GOLD, true);

        // Иконка головы цели и имя.
        int headSize = 24;
        // The 36 px offset leaves room for the [Q] hint after the 8 px padding.
        int hx = bx + 36;
        int hy = by + (barH - headSize) / 2;
        if (DeathSpectatorState.targetUuid != null) {
            drawPlayerHead(g, DeathSpectatorState.targetUuid, hx, hy, headSize);
        } else {
            // Пустой слот — тёмный квадрат с тонкими линиями сверху и снизу.
            g.m_280509_(hx,             hy,             hx + headSize, hy + headSize,         0xFF1F2230);
            g.m_280509_(hx,             hy,             hx + headSize, hy + 1,                0x80808080);
            g.m_280509_(hx,             hy + headSize - 1, hx + headSize, hy + headSize,       0x80808080);
        }

        // Имя и подпись. «Наблюдаем: <name>» либо «Свободный полёт — Q/E чтобы
        // выбрать» если цели нет.
        String name;
        // The name is only shown when both a UUID and a non-empty name are set. A target with an
        // empty name still gets its head but shows the free-flight text.
        if (DeathSpectatorState.targetUuid != null && !DeathSpectatorState.targetName.isEmpty()) {
            name = "Наблюдаем: " + DeathSpectatorState.targetName;
        } else {
            name = "Свободный полёт — Q/E чтобы выбрать";
        }
        int nx = hx + headSize + 8;
        // (36 - 8) / 2 = 14 centres a text row taken as 8 px tall. The [Q] and [E] hints use the
        // same offset.
        int ny = by + (barH - 8) / 2;
        g.m_280056_(font, name, nx, ny, 0xFFFFFFFF, true);

        // Правая подсказка — [E], прижата к правому краю с padding'ом.
        String eHint = "[E]";
        int ew = font.m_92895_(eHint);
        g.m_280056_(font, eHint, bx + barW - padding - ew, by + (barH - 8) / 2, GOLD, true);
    }

    // =====================================================================
    // Action buttons — [H] и, при наличии команды, [R].
    // =====================================================================

    private static void renderActionButtons(GuiGraphics g, Font font, int screenW, int screenH, float t) {
        int btnW = 200;
        int btnH = 28;

        // At t = 0 the buttons start 60 px to the right and slide in to the 16 px margin.
        int slideX = (int) ((1f - t) * 60f);
        int margin = 16;
        // Кнопки у правого края, над нижней полосой.
        int bx = screenW - btnW - margin + slideX;
        // This is the bar top at rest. It ignores the bar's slide, so the buttons only slide
        // sideways.
        int barTop = screenH - 36 - 20;   // top of spectator bar (см. renderSpectatorBar)
        // The H button always sits at screenH - 102, whether or not the R button is shown.
        int by1 = barTop - btnH - 18;
        drawButton(g, font, bx, by1, btnW, btnH,
                "[H] Вернуться в лобби", 0xFF2A4880, 0xFF6FA8FF);
        if (DeathSpectatorState.hasTeam) {
            // R is stacked 6 px above H at screenH - 136, so H keeps its place when R is hidden.
            int by2 = by1 - btnH - 6;
            drawButton(g, font, bx, by2, btnW, btnH,
                    "[R] Играть снова", 0xFF2A8050, 0xFF7CE0AB);
        }
    }

    private static void drawButton(GuiGraphics g, Font font, int x, int y, int w, int h,
                                   String label, int bg, int accent) {
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y,        x + w, y + 2,  accent);
        g.m_280509_(x, y + h - 2, x + w, y + h, accent);
        int lw = font.m_92895_(label);
        // The label is centred horizontally. (28 - 8) / 2 = 10 centres an 8 px text row.
        g.m_280056_(font, label, x + (w - lw) / 2, y + (h - 8) / 2, 0xFFFFFFFF, true);
    }

    /**
     * Рисует голову игрока по скину из PlayerInfo. Если PlayerInfo
     * неизвестен — берётся скин по умолчанию для этого UUID, чтобы
     * иконка не была пустой.
     */
    private static void drawPlayerHead(GuiGraphics g, UUID uuid, int x, int y, int size) {
        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation skin = null;
        if (mc.m_91403_() != null) {
            PlayerInfo info = mc.m_91403_().m_104949_(uuid);
            if (info != null) skin = info.m_105337_();
        }
        // Both the client lookup and the player-info lookup can come back empty. The UUID-keyed
        // default keeps the icon from being blank.
        if (skin == null) {
            skin = DefaultPlayerSkin.m_118627_(uuid);
        }

        // Тонкая золотая рамка для контраста с тёмным фоном панели.
        g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, GOLD);
        // Базовый слой лица (8..15,8..15 на 64×64 atlas) + внешний слой
        // (40..47,8..15).
        g.m_280411_(skin, x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
        // The outer layer is drawn second so it covers the base face.
        g.m_280411_(skin, x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
    }
}
