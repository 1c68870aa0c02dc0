// Stand-in for Minecraft's TitleScreen (host stand-in, not the game's code).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The game's own main menu (the mod replaces it). */
public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Title")); }

    @Override public boolean m_6913_() { return false; }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hostCentred(g, "MINECRAFT", f_96543_ / 2, f_96544_ / 4);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
