/*
 * Draws the current toast as a HUD overlay, skipping it while mc.f_91074_ is null or mc.f_91080_
 * is set. Otherwise it passes the screen size to ToastQueue.render.
 */
package net.valnotia.hud.client.shop;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

@OnlyIn(Dist.CLIENT)
public final class ToastHudOverlay implements IGuiOverlay {

    /**
     * partialTick is not used; fading comes from wall-clock time inside ToastQueue.
     */
    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenW, int screenH) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return;
        ToastQueue.render(g, screenW, screenH);
    }
}
