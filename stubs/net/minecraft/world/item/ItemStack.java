// Stand-in for Minecraft's ItemStack (host stand-in, not the game's code).
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** An item, a count and an optional tag. Saved as {id: "ns:path", Count: n, tag: {...}}. */
public final class ItemStack {
    private static final Item AIR = new Item();
    public static final ItemStack f_41583_ = new ItemStack(AIR, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item == null ? AIR : item;
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == AIR || count <= 0; }

    public Item m_41720_() { return m_41619_() ? AIR : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { if (this != f_41583_) this.count = count; }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { if (this != f_41583_) this.tag = tag; }

    /** The compound under the key in this stack's tag, made if absent. */
    public CompoundTag m_41698_(String key) {
        CompoundTag c = m_41784_().m_128469_(key);
        m_41784_().m_128365_(key, c);
        return c;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag);
        return out;
    }

    /** The stack saved in the tag; EMPTY for an unknown item. */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag");
        return stack;
    }

    /** The custom name (display.Name, a JSON text) or the item's translatable name. */
    public Component m_41786_() {
        String json = tag == null ? "" : tag.m_128469_("display").m_128461_("Name");
        if (!json.isEmpty()) {
            try {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                return Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            } catch (RuntimeException e) {
                return Component.m_237113_(json);
            }
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return Component.m_237115_(id == null ? "block.minecraft.air" : "item." + id.m_135827_() + "." + id.m_135815_());
    }

    /** Sets display.Name to the component's text as JSON. */
    public ItemStack m_41714_(Component name) {
        JsonObject o = new JsonObject();
        o.addProperty("text", name.getString());
        m_41698_("display").m_128359_("Name", o.toString());
        return this;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
