/*
 * Server-side shop logic over each player's PlayerProfile. On success, each mutating entry point
 * loads the profile from PlayerProfileStore and changes tokens, case counts, or owned, new or
 * equipped skins. It then saves the profile and calls sync, so ShopStateSyncPacket carries the
 * result to that player. Case opening draws from CaseDropTable and sends its own result packet
 * ahead of that sync. Equipping and selling also rewrite matching inventory stacks, through either
 * the knife path (MeleeWeaponId tag) or the gun path (CustomModelData plus display name), chosen
 * by Skin.isKnife.
 */
package net.valnotia.hud.shop;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.valnotia.hud.ValnoTiaHud;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.shop.OpenCaseResultPacket;
import net.valnotia.hud.network.shop.OpenShopPacket;
import net.valnotia.hud.network.shop.ShopStateSyncPacket;

/**
 * Магазин / кейсы / скины.
 *
 *   sync(player)             — отсылает ShopStateSyncPacket (профиль).
 *   openShopFor(player)      — sync + OpenShopPacket (клиент открывает GUI).
 *   buyCase(player, tier)    — списывает жетоны, кладёт кейс в профиль.
 *   openCase(player, tier)   — расходует кейс, выбрасывает скин
 *                              (CaseDropTable.roll(tier)). При выпадении
 *                              уже owned-скина — компенсация жетонами.
 *   equipSkin(player, id)    — экипирует/снимает скин и правит стеки в инвентаре.
 *   sellSkin(player, id)     — продаёт, возвращает часть цены жетонами.
 *   markInventorySeen(...)   — очищает newSkinIds/newCases.
 *   grantTokens(player, n)   — начисляет/списывает жетоны.
 */
public final class ShopService {
    private ShopService() {}

    // ============================================================
    //  SYNC
    // ============================================================

    public static void sync(ServerPlayer sp) {
        if (sp == null) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        // The PLAYER distributor sends the packet only to this player.
        Network.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                ShopStateSyncPacket.from(p));
    }

    public static void openShopFor(ServerPlayer sp) {
        if (sp == null) return;
        // The state packet is queued first, so on the channel it precedes OpenShopPacket.
        sync(sp);
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new OpenShopPacket());
    }

    // ============================================================
    //  CASES (BUY / OPEN)
    // ============================================================

    public static void buyCase(ServerPlayer sp, CaseTier tier) {
        if (sp == null || tier == null) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        // The price check comes before any change. A player short of tokens only gets the chat
        // message. A player with exactly tier.price tokens can buy and ends at zero.
        if (p.tokens < tier.price) {
            sp.m_213846_(Component.m_237113_("§c[Магазин] Недостаточно жетонов."));
            return;
        }
        p.tokens -= tier.price;
        // Adds the case both to the owned count and to the new-cases marker that markInventorySeen
        // later clears.
        p.addCase(tier, 1);
        p.addNewCases(tier, 1);
        // Saved before sync, the same save-then-sync order the other mutating methods here follow.
        PlayerProfileStore.save(sp.m_20148_());
        sync(sp);
    }

    public static void openCase(ServerPlayer sp, CaseTier tier) {
        if (sp == null || tier == null) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        if (p.caseCount(tier) <= 0) {
            sp.m_213846_(Component.m_237113_("§c[Магазин] У вас нет кейсов этого типа."));
            return;
        }
        // The roll happens before the case is consumed. An empty pool (null) therefore logs a
        // warning and leaves the case count unchanged.
        Skin won = CaseDropTable.roll(tier);
        if (won == null) {
            ValnoTiaHud.LOG.warn("[SW HUD][shop] empty drop pool for case {}", tier.id);
            return;
        }
        p.addCase(tier, -1);
        // Duplicates are judged by skin id in ownedSkins. A new id becomes owned and is flagged
        // new, while a repeat only pays the refund below.
        boolean alreadyOwned = p.ownedSkins.contains(won.id);
        if (!alreadyOwned) {
            p.ownedSkins.add(won.id);
            p.newSkinIds.add(won.id);
        } else {
            // Компенсация — 30% цены кейса жетонами (минимум 1).
            int refund = Math.max(1, Math.round(tier.price * 0.3f));
            // Worked example: price 100 gives round(30.0)=30; price 2 gives round(0.6)=1; price 1
            // gives round(0.3)=0, which the max raises to 1.
            p.tokens += refund;
        }
        PlayerProfileStore.save(sp.m_20148_());

        // Carries the tier id, the won skin id and the duplicate flag, and is sent before the
        // state sync.
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new OpenCaseResultPacket(tier.id, won.id, alreadyOwned));
        sync(sp);
    }

    // ============================================================
    //  EQUIP / SELL
    // ============================================================

    /**
     * Создаёт ItemStack для ножа из Skin. itemId обязан быть формата
     * "modid:item_id". Возвращает ItemStack.EMPTY если предмет не найден.
     */
    private static ItemStack mintKnifeStack(Skin skin) {
        // Each of these yields the empty stack: a non-knife skin, an unparseable itemId, an id
        // absent from the item registry, or a null item. The knife rewrite loop then leaves those
        // slots as they are.
        if (skin == null || !skin.isKnife()) return ItemStack.f_41583_;
        ResourceLocation rl = ResourceLocation.m_135820_(skin.itemId);
        if (rl == null) return ItemStack.f_41583_;
        if (!BuiltInRegistries.f_257033_.m_7804_(rl)) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        // Only MeleeWeaponId is written. The caller copies the old count onto this fresh stack.
        stack.m_41784_().m_128359_("MeleeWeaponId", skin.meleeWeaponId);
        return stack;
    }

    /**
     * Экипирует скин (или снимает, если он уже экипирован) — сохраняет
     * состояние в профиле и модифицирует ItemStack'и в инвентаре игрока.
     * Поддерживаются и пушки (CustomModelData), и ножи (MeleeWeaponId NBT).
     */
    public static void equipSkin(ServerPlayer sp, String skinId) {
        if (sp == null || skinId == null) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        // Only owned skins can be equipped. An owned id that SkinRegistry cannot resolve is
        // ignored without a message.
        if (!p.ownedSkins.contains(skinId)) return;
        Skin target = SkinRegistry.byId(skinId);
        if (target == null) return;

        // equippedSkins holds at most one skin id per gunId, so equipping replaces whatever that
        // weapon had. prevSkin is null if nothing was equipped or the stored id no longer
        // resolves.
        String prevId = p.equippedSkins.get(target.gunId);
        Skin  prevSkin = prevId == null ? null : SkinRegistry.byId(prevId);

        Skin nextSkin;
        // Equipping the already-equipped skin toggles it off. Example: with ak_12 mapped to A,
        // equipSkin(A) removes the entry and passes nextSkin null. equipSkin(B) instead maps ak_12
        // to B and passes A as prevSkin.
        if (skinId.equals(prevId)) {
            p.equippedSkins.remove(target.gunId);
            nextSkin = null;
        } else {
            p.equippedSkins.put(target.gunId, skinId);
            nextSkin = target;
        }
        // Saved before the inventory rewrite, so the profile change stands even when no stack
        // matches.
        PlayerProfileStore.save(sp.m_20148_());

        // The path is chosen by the target's kind. prevSkin, looked up under the same gunId, goes
        // to that same path.
        if (target.isKnife()) {
            rewriteEquippedKnifeStacks(sp, prevSkin, nextSkin);
        } else {
            rewriteEquippedGunStacks(sp, prevSkin, nextSkin);
        }
        sync(sp);
    }

    /**
     * Меняет ножи в инвентаре игрока согласно новому экипированному скину.
     * Находит ВСЕ стеки-ножи (см. isKnifeStack) и заменяет на новый стек
     * с правильным NBT (либо на ванильный если скин сброшен). Count сохранён.
     */
    private static void rewriteEquippedKnifeStacks(ServerPlayer sp,
                                                    Skin prevSkin,
                                                    Skin nextSkin) {
        if (sp == null) return;
        Inventory inv = sp.m_150109_();
        // Slot indexes run over the combined size of the inventory's three slot lists, all read
        // and written through one flat index.
        int total = inv.f_35974_.size() + inv.f_35975_.size() + inv.f_35976_.size();
        boolean dirty = false;
        for (int slot = 0; slot < total; slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_()) continue;
            // The test ignores prevSkin, so every knife stack is replaced, whether or not it is
            // skinned.
            if (!isKnifeStack(stack)) continue;
            // With nextSkin null (toggle-off or sale), each knife becomes the base
            // superbwarfare:knife. Otherwise each knife becomes a freshly minted stack for
            // nextSkin.
            ItemStack replacement = (nextSkin != null)
                    ? mintKnifeStack(nextSkin)
                    : vanillaKnifeStack();
            // If the replacement item is not registered, the original stack stays and dirty is
            // left unchanged.
            if (replacement.m_41619_()) continue;
            // Only the count carries over: a stack of 3 stays 3, but other tags on the old stack
            // are lost with it.
            replacement.m_41764_(stack.m_41613_());
            inv.m_6836_(slot, replacement);
            dirty = true;
        }
        // The final call runs only when at least one slot was replaced.
        if (dirty) sp.f_36095_.m_38946_();
    }

    /**
     * Стек — это нож, если:
     *   • это superbwarfare:knife, или
     *   • это lrtactical:melee с NBT MeleeWeaponId, начинающимся на "cs2_wt:".
     */
    private static boolean isKnifeStack(ItemStack stack) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (rl == null) return false;
        String s = rl.toString();
        if (s.equals("superbwarfare:knife")) return true;
        if (s.equals("lrtactical:melee")
                && stack.m_41782_()
                && stack.m_41783_().m_128461_("MeleeWeaponId").startsWith("cs2_wt:"))
            return true;
        return false;
    }

    private static ItemStack vanillaKnifeStack() {
        // The base knife used when no knife skin is equipped. If this item is absent, the empty
        // result makes the loop skip every slot.
        ResourceLocation rl = new ResourceLocation("superbwarfare", "knife");
        if (!BuiltInRegistries.f_257033_.m_7804_(rl)) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        if (item == null) return ItemStack.f_41583_;
        return new ItemStack(item);
    }

    /**
     * Просматривает весь инвентарь игрока (основные слоты + броня + offhand)
     * и снимает/накладывает скин экипированного оружия.
     *
     * Логика:
     *  • все стеки с item == prevSkin.itemId и
     *    CustomModelData == prevSkin.customModelData — снимаем CustomModelData
     *    и display.Name;
     *  • если nextSkin != null и его CustomModelData > 0 — стекам с
     *    item == nextSkin.itemId ставим CustomModelData + display.Name.
     */
    private static void rewriteEquippedGunStacks(ServerPlayer sp,
                                                  Skin prevSkin,
                                                  Skin nextSkin) {
        if (sp == null) return;
        Inventory inv = sp.m_150109_();
        int total = inv.f_35974_.size() + inv.f_35975_.size() + inv.f_35976_.size();
        boolean dirty = false;
        for (int slot = 0; slot < total; slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_()) continue;
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (regName == null) continue;
            String regStr = regName.toString();

            // Шаг 1 — снимаем предыдущий экипированный скин.
            if (prevSkin != null && regStr.equals(prevSkin.itemId)
                    && stack.m_41782_()) {
                CompoundTag tag = stack.m_41783_();
                // Only stacks whose CustomModelData equals prevSkin's value are stripped. A stack
                // of the same item carrying another value keeps it.
                if (tag != null && tag.m_128441_("CustomModelData")
                        && tag.m_128451_("CustomModelData") == prevSkin.customModelData) {
                    tag.m_128473_("CustomModelData");
                    if (tag.m_128441_("display")) {
                        CompoundTag display = tag.m_128469_("display");
                        display.m_128473_("Name");
                        // Removing Name may leave display empty, and then display itself is
                        // dropped. If nothing else remains, the whole tag is cleared, so no empty
                        // tag is left behind.
                        if (display.m_128456_()) tag.m_128473_("display");
                    }
                    if (tag.m_128456_()) stack.m_41751_(null);
                    dirty = true;
                }
            }

            // Шаг 2 — накладываем новый экипированный скин.
            if (nextSkin != null && regStr.equals(nextSkin.itemId)
                    && nextSkin.customModelData > 0) {
                // Applies to every stack of nextSkin.itemId, whatever its current value. Step 1
                // runs first in the same pass, so when prev and next share an item, the old value
                // is stripped and then overwritten. A value of 0 or less skips this step.
                CompoundTag tag = stack.m_41784_();
                tag.m_128405_("CustomModelData", nextSkin.customModelData);
                CompoundTag display = stack.m_41698_("display");
                // Stored as a JSON text-component string with double quotes escaped, e.g.
                // {"text":"X","italic":false,"color":"#55aaff"} for a RARE skin.
                display.m_128359_("Name", "{\"text\":\""
                        + nextSkin.displayName.replace("\"", "\\\"")
                        + "\",\"italic\":false,\"color\":\""
                        + rarityHex(nextSkin) + "\"}");
                dirty = true;
            }
        }
        if (dirty) sp.f_36095_.m_38946_();
    }

    private static String rarityHex(Skin skin) {
        // Drops the alpha byte and formats six lowercase hex digits. COMMON's 0xFFAAAAAA becomes
        // "#aaaaaa", and LEGENDARY's 0xFFFFAA00 becomes "#ffaa00".
        int rgb = skin.rarity.color & 0x00FFFFFF;
        return String.format(Locale.ROOT, "#%06x", rgb);
    }

    public static void sellSkin(ServerPlayer sp, String skinId) {
        if (sp == null || skinId == null) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        if (!p.ownedSkins.contains(skinId)) return;
        Skin skin = SkinRegistry.byId(skinId);
        if (skin == null) return;
        // Цена продажи = round(400 * sellMultiplier * 0.6), минимум 10.
        int price = Math.max(10, Math.round(400 * skin.rarity.sellMultiplier * 0.6f));
        // For the listed rarities the price runs from 72 (COMMON: 400*0.30*0.6) to 312 (MYTHIC:
        // 400*1.30*0.6), so none of them hits the floor of 10.
        p.tokens += price;
        p.ownedSkins.remove(skinId);
        // Removing the id from newSkinIds as well means a sold skin stays flagged new nowhere.
        p.newSkinIds.remove(skinId);
        // Only when the sold skin is the one equipped for its gunId is the entry removed and its
        // stacks reverted. With nextSkin null, gun stacks are stripped and knives revert to the
        // base knife.
        if (skinId.equals(p.equippedSkins.get(skin.gunId))) {
            p.equippedSkins.remove(skin.gunId);
            // снять скин со стеков в инвентаре
            if (skin.isKnife()) {
                rewriteEquippedKnifeStacks(sp, skin, null);
            } else {
                rewriteEquippedGunStacks(sp, skin, null);
            }
        }
        // The token credit and the removal are saved together after the inventory rewrite, ahead
        // of the chat message and sync.
        PlayerProfileStore.save(sp.m_20148_());
        sp.m_213846_(Component.m_237113_(
                "§a[Магазин] Скин продан за §6" + price + "§a жетонов."));
        sync(sp);
    }

    // ============================================================
    //  MISC
    // ============================================================

    public static void markInventorySeen(ServerPlayer sp) {
        if (sp == null) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        // Skips the save and sync when both new-markers are already empty.
        if (p.newSkinIds.isEmpty() && p.newCases.isEmpty()) return;
        p.newSkinIds.clear();
        p.newCases.clear();
        PlayerProfileStore.save(sp.m_20148_());
        sync(sp);
    }

    /** Положительное значение — приход; баланс не уходит ниже нуля. */
    public static void grantTokens(ServerPlayer sp, int amount) {
        if (sp == null || amount == 0) return;
        PlayerProfile p = PlayerProfileStore.get(sp.m_20148_());
        // Negative amounts debit and the balance clamps at zero: 5 tokens with amount -8 ends at
        // 0, not -3.
        p.tokens = Math.max(0, p.tokens + amount);
        PlayerProfileStore.save(sp.m_20148_());
        sync(sp);
    }
}
