// Stand-in for Minecraft's ConfirmScreen (host stand-in, not the game's code).
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A question with Yes and No; the answer goes to the callback (Escape answers no). */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component title, message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.title = title;
        this.message = message;
    }

    @Override protected void m_7856_() {
        int cx = f_96543_ / 2, y = f_96544_ / 6 + 96;
        m_142416_(Button.m_253074_(Component.m_237113_("Yes"), b -> callback.accept(true)).m_252987_(cx - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("No"), b -> callback.accept(false)).m_252987_(cx + 5, y, 150, 20).m_253136_());
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hostCentred(g, title.getString(), f_96543_ / 2, 70);
        // The message is drawn here as one line, whereas the game's ConfirmScreen wraps it to the
        // screen width.
        hostCentred(g, message.getString(), f_96543_ / 2, 90);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override public void m_7379_() { callback.accept(false); }
}
