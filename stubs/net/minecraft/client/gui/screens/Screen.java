// Stand-in for Minecraft's Screen (host stand-in, not the game's code).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A GUI screen: init with the window size, render, tick, input; its widgets get the clicks on them. */
public class Screen {
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<Button> widgets = new ArrayList<>();

    /**
     * The title is dropped, whereas the game's Screen keeps it as the screen's title.
     */
    protected Screen(Component title) { }

    /** Opened (or resized): widgets are rebuilt by init. */
    public final void hostInit(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** Replaced by another screen (or closed). */
    public void hostRemoved() { }

    protected void m_7856_() { }

    protected <T extends Button> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : widgets) b.hostRender(g, f_96547_);
    }

    /**
     * This draws nothing, whereas the game's screen draws its darkened or dirt background.
     */
    public void m_280273_(GuiGraphics g) { }

    public void m_86600_() { }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public boolean m_6913_() { return true; }

    public boolean m_7043_() { return true; }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button b : List.copyOf(widgets)) if (b.hostClick(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) { return false; }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    /**
     * Only Escape is handled, whereas the game's Screen also moves focus with Tab and the arrow
     * keys.
     */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_5534_(char c, int modifiers) { return false; }

    /** Draws text centred on x. */
    protected void hostCentred(GuiGraphics g, String text, int x, int y) {
        g.m_280056_(f_96547_, text, x - f_96547_.m_92895_(text) / 2, y, 0xFFFFFFFF, true);
    }
}
