package net.valnotia.hud.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Top-of-screen pill telling the player what the match state is.
 *
 * <p>Only drawn while the player is in the lobby world. Phase + countdown come
 * from {@link MatchPhaseClient}; the overlay just renders the latest snapshot.
 * No state is kept here.</p>
 */
@OnlyIn(Dist.CLIENT)
public class LobbyStatusOverlay implements IGuiOverlay {

    /**
     * Colours are ARGB. The accents are fully opaque, while PANEL_BG has alpha 0xD0, so the panel
     * stays partly see-through.
     */
    private static final int GOLD     = 0xFFFFDC64;
    private static final int GREEN    = 0xFF64DC64;
    private static final int BLUE     = 0xFF6496DC;
    private static final int GRAY     = 0xFFB4B4B4;
    private static final int PANEL_BG = 0xD0000000;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Hide while the F3 debug screen is open.
        if (mc.f_91066_.f_92063_) return;
        // Hide while the player list key is held.
        if (mc.f_91066_.f_92099_.m_90857_()) return;
        // Only shown while in the lobby world.
        if (!MatchPhaseClient.inLobbyWorld()) return;

        Font f = mc.f_91062_;
        String text;
        int accent;

        // Phase numbers follow MatchPhaseClient's 0..3 scheme. Any value outside 1..3 falls to the
        // default waiting text in gray.
        switch (MatchPhaseClient.phase) {
            case 2: { // COUNTDOWN
                int s = MatchPhaseClient.liveCountdown();
                // For example, 75 seconds renders as "1:15". liveCountdown clamps at 0, so no
                // negative time is shown.
                String ts = String.format("%d:%02d", s / 60, s % 60);
                // The mode suffix is dropped when modeName is empty. apply() turns a null name
                // into "", so isEmpty is safe to call.
                String mode = MatchPhaseClient.modeName.isEmpty()
                        ? "" : "  •  " + MatchPhaseClient.modeName;
                text = "БОЙ НАЧНЁТСЯ ЧЕРЕЗ  " + ts + mode;
                accent = GOLD;
                break;
            }
            case 3: { // LIVE
                String mode = MatchPhaseClient.modeName.isEmpty()
                        ? "" : "  •  " + MatchPhaseClient.modeName;
                text = "ИДЁТ БОЙ" + mode;
                accent = GREEN;
                break;
            }
            case 1: // SELECT_MODE
                text = "ГОЛОСОВАНИЕ ЗА РЕЖИМ";
                accent = BLUE;
                break;
            default:
                text = "ОЖИДАНИЕ ИГРОКОВ";
                accent = GRAY;
                break;
        }

        int padX = 18, padY = 7;
        float scale = 1.3f;
        // The same 1.3 scale is applied here and when drawing, so the panel fits the scaled text.
        // For example, 100 px of text gives textW 130 and panelW 166.
        int textW = (int)(f.m_92895_(text) * scale);
        int textH = (int)(f.f_92710_ * scale);
        int panelW = textW + padX * 2;
        // The extra 4 px leaves room for the 2 px stripes top and bottom. The text is shifted down
        // by 2 to sit between them.
        int panelH = textH + padY * 2 + 4;
        // Centred horizontally. Text wider than the screen makes x negative.
        int x = (sw - panelW) / 2;
        int y = 4;

        // Panel + top/bottom accent stripes
        g.m_280509_(x, y, x + panelW, y + panelH, PANEL_BG);
        g.m_280509_(x, y, x + panelW, y + 2, accent);
        g.m_280509_(x, y + panelH - 2, x + panelW, y + panelH, accent);
        // Side bars
        g.m_280509_(x, y, x + 3, y + panelH, accent);
        g.m_280509_(x + panelW - 3, y, x + panelW, y + panelH, accent);

        // Push and pop must stay paired so the translate and scale don't leak into later overlays.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + padX, y + padY + 2, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(f, text, 0, 0, accent, true);
        g.m_280168_().m_85849_();
    }
}
