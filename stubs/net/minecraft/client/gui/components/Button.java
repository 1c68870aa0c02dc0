// Stand-in for Minecraft's Button (host stand-in, not the game's code).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A clickable box with a centred label; a left click on it while visible runs its action. */
public class Button {
    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(this); }
    }

    public boolean f_93624_ = true;   // visible
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private Button(Builder b) {
        message = b.message; onPress = b.onPress; x = b.x; y = b.y; width = b.width; height = b.height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { onPress.onPress(this); }

    public boolean hostClick(double mx, double my, int button) {
        // Only visibility and the left button are checked, and no click sound plays; the game's
        // button must also be active and plays the press sound.
        if (!f_93624_ || button != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        m_5691_();
        return true;
    }

    public void hostRender(GuiGraphics g, Font font) {
        if (!f_93624_) return;
        String s = message.getString();
        g.m_280056_(font, s, x + (width - font.m_92895_(s)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
