// Stand-in for Minecraft's OptionsScreen (host stand-in, not the game's code).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

/** Options: music volume (a click steps 100% → 50% → 0%) and Done; leaving saves options.txt. */
public class OptionsScreen extends Screen {
    private final Screen parent;
    private final Options options;

    public OptionsScreen(Screen parent, Options options) {
        super(Component.m_237113_("Options"));
        this.parent = parent;
        this.options = options;
    }

    @Override protected void m_7856_() {
        int cx = f_96543_ / 2, y = f_96544_ / 6;
        float music = options.m_92147_(SoundSource.MUSIC);
        // The game's options screen has no music button (volumes sit on its sound settings
        // screen); this one steps the value and rebuilds the widgets so the label shows it.
        m_142416_(Button.m_253074_(Component.m_237113_("Music: " + Math.round(music * 100) + "%"), b -> {
            options.hostSetVolume(SoundSource.MUSIC, music >= 1f ? 0.5f : music > 0f ? 0f : 1f);
            hostInit(f_96541_, f_96543_, f_96544_);
        }).m_252987_(cx - 100, y + 48, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_()).m_252987_(cx - 100, y + 168, 200, 20).m_253136_());
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hostCentred(g, "Options", f_96543_ / 2, 15);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override public void m_7379_() { f_96541_.m_91152_(parent); }

    @Override public void hostRemoved() { options.m_92169_(); }
}
