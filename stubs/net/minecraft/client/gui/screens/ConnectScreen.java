// Stand-in for Minecraft's ConnectScreen (host stand-in, not the game's code).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** Shown while connecting; the host's connector (Minecraft.hostConnector) joins the in-process server. Escape goes back. */
public class ConnectScreen extends Screen {
    private final Screen parent;

    private ConnectScreen(Screen parent) {
        super(Component.m_237113_("Connecting"));
        this.parent = parent;
    }

    public static void m_278792_(Screen parent, Minecraft mc, ServerAddress address, ServerData data, boolean quickPlay) {
        mc.m_91152_(new ConnectScreen(parent));
        if (Minecraft.hostConnector != null) Minecraft.hostConnector.accept(address.toString());
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hostCentred(g, "Connecting to the server...", f_96543_ / 2, f_96544_ / 2 - 50);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
}
