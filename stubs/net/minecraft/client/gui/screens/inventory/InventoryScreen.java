// Stand-in for Minecraft's InventoryScreen (host stand-in, not the game's code).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    private InventoryScreen() { }

    /** Draws an entity's model following the mouse: no models here, so nothing is drawn. */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) { }
}
