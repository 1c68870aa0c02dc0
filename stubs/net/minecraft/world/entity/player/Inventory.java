// Stand-in for Minecraft's Inventory (host stand-in, not the game's code).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Slots 0..35 main (0..8 hotbar), 36..39 armour (feet, legs, chest, head), 40 offhand. */
public class Inventory {
    public final List<ItemStack> f_35974_ = emptyList(36);
    public final List<ItemStack> f_35975_ = emptyList(4);
    public final List<ItemStack> f_35976_ = emptyList(1);

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] a = new ItemStack[size];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    private List<ItemStack> part(int slot) {
        if (slot < 36) return f_35974_;
        return slot < 40 ? f_35975_ : f_35976_;
    }

    private static int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    /** 41 slots (the host's console walks them). */

    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot > 40) return ItemStack.f_41583_;
        return part(slot).get(index(slot));
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot > 40) return;
        part(slot).set(index(slot), stack == null ? ItemStack.f_41583_ : stack);
    }

    public void m_6211_() {
        for (int slot = 0; slot <= 40; slot++) m_6836_(slot, ItemStack.f_41583_);
    }

    /** Puts the stack into the first empty main slot (hotbar first); false when there is none. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < 36; i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
