// Stand-in for Minecraft's CreativeModeTab (host stand-in, not the game's code).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A creative inventory tab: title, icon and the generator of the items it shows. */
public class CreativeModeTab {
    private static final List<CreativeModeTab> TABS = new ArrayList<>();

    private final Component title;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.generator = b.generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component hostTitle() { return title; }

    /** Host hook: every tab built so far, in order. */
    public static List<CreativeModeTab> hostTabs() { return TABS; }

    /** Host hook: the items the tab shows, built afresh by its generator. */
    public List<ItemStack> hostDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        if (generator != null) generator.accept(null, out::add);
        return out;
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private DisplayItemsGenerator generator;

        public Builder m_257941_(Component title) { this.title = title; return this; }
        /** The icon (the host draws no tab icons). */
        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab m_257652_() {
            CreativeModeTab tab = new CreativeModeTab(this);
            TABS.add(tab);
            return tab;
        }
    }
}
