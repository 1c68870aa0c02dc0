/*
 * Turns an item id string, plus an optional custom model data number or melee weapon id, into an
 * ItemStack, caches it, and draws it through GuiGraphics at a point or scaled and rotated about a
 * centre. Every overload funnels into the three-argument stackOf, so all draws share one cache. An
 * id that is null, empty, unresolvable or throws yields the shared FALLBACK stack, which is never
 * cached. Cached stacks are handed out as the same instance to every caller, so changing a
 * returned stack changes it for every later draw with that key.
 */
package net.valnotia.hud.client.shop;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ItemIconDraw {

    /**
     * Keys are the raw id, id#cmd or id@melee, e.g. "a:b" with cmd 3 gives "a:b#3", and with melee
     * "x" gives "a:b@x" whatever cmd is. Entries are never removed, so the map grows with each
     * distinct key.
     */
    private static final Map<String, ItemStack> CACHE = new ConcurrentHashMap<>();
    private static final ItemStack FALLBACK = new ItemStack(Items.f_42127_);

    private ItemIconDraw() {}

    public static ItemStack stackOf(String itemId) {
        return stackOf(itemId, 0, null);
    }

    public static ItemStack stackOf(String itemId, int customModelData) {
        return stackOf(itemId, customModelData, null);
    }

    public static ItemStack stackOf(String itemId, int customModelData, String meleeWeaponId) {
        // Checked before the cache lookup, so FALLBACK never needs a key.
        if (itemId == null || itemId.isEmpty()) return FALLBACK;
        boolean hasMelee = meleeWeaponId != null && !meleeWeaponId.isEmpty();
        // Melee weapon id takes precedence over custom model data in the cache key and the stack tag
        String cacheKey = hasMelee ? itemId + "@" + meleeWeaponId
                : (customModelData != 0 ? itemId + "#" + customModelData : itemId);
        ItemStack cached = CACHE.get(cacheKey);
        // Two threads that miss at once may each build a stack; the later put replaces the
        // earlier.
        if (cached != null) return cached;
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            // Failures here and in the registry check return FALLBACK uncached, so a bad id is
            // parsed again on every call.
            if (rl == null) return FALLBACK;
            Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
            // The item must be non-null and also pass the second registry check on rl.
            if (item == null || !BuiltInRegistries.f_257033_.m_7804_(rl)) return FALLBACK;
            ItemStack stack = new ItemStack(item);
            // Zero custom model data writes no tag, which matches the plain-id cache key.
            if (hasMelee) stack.m_41784_().m_128359_("MeleeWeaponId", meleeWeaponId);
            else if (customModelData != 0) stack.m_41784_().m_128405_("CustomModelData", customModelData);
            CACHE.put(cacheKey, stack);
            return stack;
        } catch (Exception e) {
            return FALLBACK;
        }
    }

    /**
     * Passes no custom model data and no melee id, so it shares the plain-id cache entry.
     */
    public static void draw(GuiGraphics g, String itemId, int x, int y) {
        g.m_280480_(stackOf(itemId), x, y);
    }

    public static void draw(GuiGraphics g, String itemId, int customModelData, int x, int y) {
        g.m_280480_(stackOf(itemId, customModelData), x, y);
    }

    public static void drawScaled(GuiGraphics g, String itemId, float cx, float cy, float scale) {
        drawScaled(g, itemId, 0, cx, cy, scale);
    }

    public static void drawScaled(GuiGraphics g, String itemId, int customModelData, float cx, float cy, float scale) {
        drawScaled(g, itemId, customModelData, null, cx, cy, scale);
    }

    /**
     * Works on g's PoseStack: the first and last pose calls bracket the rest, so the shifts and
     * scale do not leak into later drawing. The stack is drawn at 0,0, so its placement comes only
     * from cx, cy, scale and the fixed -8 shifts.
     */
    public static void drawScaled(GuiGraphics g, String itemId, int customModelData, String meleeWeaponId,
                                  float cx, float cy, float scale) {
        ItemStack stack = stackOf(itemId, customModelData, meleeWeaponId);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        pose.m_85841_(scale, scale, 1f);
        pose.m_252880_(-8f, -8f, 0);
        // Blending is switched on only for this draw and switched off afterwards, whatever state
        // it had before.
        RenderSystem.enableBlend();
        g.m_280480_(stack, 0, 0);
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    public static void drawScaledRotated(GuiGraphics g, String itemId, float cx, float cy, float scale, float rotDeg) {
        drawScaledRotated(g, itemId, 0, null, cx, cy, scale, rotDeg);
    }

    public static void drawScaledRotated(GuiGraphics g, String itemId, int customModelData,
                                         float cx, float cy, float scale, float rotDeg) {
        drawScaledRotated(g, itemId, customModelData, null, cx, cy, scale, rotDeg);
    }

    /**
     * Same steps as the scaled draw, with a rotation built from rotDeg placed after the centre
     * shift and before the scale.
     */
    public static void drawScaledRotated(GuiGraphics g, String itemId, int customModelData, String meleeWeaponId,
                                         float cx, float cy, float scale, float rotDeg) {
        ItemStack stack = stackOf(itemId, customModelData, meleeWeaponId);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(rotDeg));
        pose.m_85841_(scale, scale, 1f);
        pose.m_252880_(-8f, -8f, 0);
        RenderSystem.enableBlend();
        g.m_280480_(stack, 0, 0);
        RenderSystem.disableBlend();
        pose.m_85849_();
    }
}
