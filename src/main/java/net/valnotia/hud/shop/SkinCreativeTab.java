/*
 * Registers a creative tab, under the solomonwarhud namespace, that lists one display stack per
 * skin in SkinRegistry. The tab's display lambda calls stackOf for each skin and skips null
 * results. The icon comes from pickTabIcon, which builds its stack through the same stackOf.
 */
package net.valnotia.hud.shop;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Creative tab "Solomon War — Скины".
 *
 * Каталог собирается из {@link SkinRegistry}: для каждого {@link Skin} берём
 * ItemStack из {@code skin.itemId}. Ножам ставится {@code MeleeWeaponId}, остальным —
 * {@code CustomModelData = skin.customModelData} (если CMD &ne; 0) и
 * имя "(Редкость) Имя" в цвете редкости.
 */
public final class SkinCreativeTab {

    private SkinCreativeTab() {}

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_,
                    "solomonwarhud");

    public static final RegistryObject<CreativeModeTab> SKINS_TAB =
            CREATIVE_MODE_TABS.register("skins", () ->
                    CreativeModeTab.builder()
                            .m_257941_(Component.m_237113_("Solomon War — Скины"))
                            .m_257737_(SkinCreativeTab::pickTabIcon)
                            .m_257501_((params, output) -> {
                                // A skin whose item is not registered yields null and is left out
                                // of the tab, rather than adding an empty stack.
                                for (Skin skin : SkinRegistry.all()) {
                                    ItemStack stack = stackOf(skin);
                                    if (stack == null) continue;
                                    output.m_246342_(stack);
                                }
                            })
                            .m_257652_());

    /**
     * Иконка вкладки: первый найденный "_rainbow"-скин из списка, иначе
     * запасной предмет.
     */
    private static ItemStack pickTabIcon() {
        // Tries ids such as ak_12_rainbow in this order and returns the first one that resolves to
        // a registered item. If none resolves, a vanilla item is used instead.
        for (String gun : new String[] {"ak_12", "qbz_191", "awm", "m_60", "ak_47"}) {
            ItemStack s = stackOf(SkinRegistry.byId(gun + "_rainbow"));
            if (s != null) return s;
        }
        return new ItemStack(Items.f_42418_);
    }

    /**
     * Returns null rather than an empty stack for a null skin, an unparseable itemId, or an id
     * absent from the item registry. Both callers test for null.
     */
    private static ItemStack stackOf(Skin skin) {
        if (skin == null) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(skin.itemId);
        if (rl == null) return null;
        if (!BuiltInRegistries.f_257033_.m_7804_(rl)) return null;
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        ItemStack stack = new ItemStack(item);
        // Knife skins get only MeleeWeaponId and return early, so they carry neither
        // CustomModelData nor the rarity label.
        if (skin.isKnife()) {
            stack.m_41784_().m_128359_("MeleeWeaponId", skin.meleeWeaponId);
            return stack;
        }
        // A value of 0 leaves the tag without CustomModelData.
        if (skin.customModelData != 0) {
            stack.m_41784_().m_128405_("CustomModelData", skin.customModelData);
        }
        // Builds a label such as "(Редкий) Name" and styles the combined label with the rarity
        // colour masked to RGB: RARE's 0xFF55AAFF gives 0x55AAFF.
        MutableComponent label = Component.m_237113_("(" + skin.rarity.displayName + ") ")
                .m_7220_(Component.m_237113_(skin.displayName))
                .m_130948_(Style.f_131099_
                        .m_131148_(TextColor.m_131266_(skin.rarity.color & 0xFFFFFF))
                        .m_131155_(false));
        stack.m_41714_(label);
        // Без лора — в табе видно только имя и модель скина.
        return stack;
    }
}
