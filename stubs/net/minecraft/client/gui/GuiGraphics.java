// Stand-in for Minecraft's GuiGraphics (host stand-in, not the game's code).
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Draws nothing to pixels: keeps each visible string (and item, as [id]) with its position after the pose. */
public class GuiGraphics {
    private record Drawn(int x, int y, String text) { }

    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> clip = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) { clip.push(new int[] {0, 0, width, height}); }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { }

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { }

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) { }

    public void m_280262_() { }

    /** Scissor: later drawing shows only inside this rectangle (within the current one). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] c = clip.peek();
        clip.push(new int[] {Math.max(c[0], x1), Math.max(c[1], y1), Math.min(c[2], x2), Math.min(c[3], y2)});
    }

    /**
     * An extra pop is ignored because the full-window rectangle stays at the bottom, whereas the
     * game's scissor stack throws on underflow.
     */
    public void m_280618_() { if (clip.size() > 1) clip.pop(); }

    /**
     * This returns nothing, whereas the game's drawString returns an int.
     */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        keep(text, x, y, font.m_92895_(text), font.f_92710_);
    }

    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.hostText(), x, y, color, shadow);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack != null && !stack.m_41619_()) keep("[" + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "]", x, y, 16, 16);
    }

    private void keep(String text, int x, int y, int w, int h) {
        if (text == null || text.isEmpty()) return;
        double[] a = pose.hostMap(x, y), b = pose.hostMap(x + w, y + h);
        int[] c = clip.peek();
        boolean visible = Math.max(a[0], b[0]) > c[0] && Math.min(a[0], b[0]) < c[2]
                && Math.max(a[1], b[1]) > c[1] && Math.min(a[1], b[1]) < c[3];
        if (visible) drawn.add(new Drawn((int) Math.round(a[0]), (int) Math.round(a[1]), text));
    }

    /** The frame's text as lines "x,y text", top to bottom, then left to right. */
    public List<String> hostText() {
        return drawn.stream().sorted(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x))
                .map(d -> d.x() + "," + d.y() + " " + d.text()).toList();
    }
}
