package net.valnotia.hud;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.valnotia.hud.shop.PlayerProfile;
import net.valnotia.hud.shop.PlayerProfileStore;
import net.valnotia.hud.shop.Skin;
import net.valnotia.hud.shop.SkinRegistry;

/**
 * Сохраняет/восстанавливает «визуальный лоадаут» класса — то, что игрок
 * видит у себя в инвентаре в момент создания класса (руки, хотбар,
 * броня, оффхенд).
 *
 * Layout files: {@code <configDir>/solomonwarhud-classes/<id>.dat}.
 * Slots: 0..35 main inv, 36=feet, 37=legs, 38=chest, 39=head, 40=offhand.
 */
public final class ClassLoadoutService {

    public static final int MAIN_SIZE = 36;
    public static final int ARMOR_SIZE = 4;
    public static final int TOTAL_SIZE = MAIN_SIZE + ARMOR_SIZE + 1; // +1 offhand

    private ClassLoadoutService() {}

    private static Path dir() {
        return FMLPaths.CONFIGDIR.get().resolve("solomonwarhud-classes");
    }

    private static Path file(String id) {
        return dir().resolve(sanitize(id) + ".dat");
    }

    /**
     * Lowercases with Locale.ROOT, then keeps only a-z, 0-9 and '_', dropping everything else, so
     * "Sniper-2" becomes "sniper2". Ids that differ only in case or dropped characters share one
     * file. An id with no allowed character maps to "default".
     */
    private static String sanitize(String id) {
        StringBuilder sb = new StringBuilder();
        for (char c : id.toLowerCase(Locale.ROOT).toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_') sb.append(c);
        }
        return sb.toString().isEmpty() ? "default" : sb.toString();
    }

    /**
     * Снимок состояния инвентаря/брони игрока → ресурс класса `id`.
     * Атомарная запись через tmp + move.
     */
    public static int snapshot(ServerPlayer source, String id) throws IOException {
        Files.createDirectories(dir());
        Inventory inv = source.m_150109_();
        CompoundTag root = new CompoundTag();
        root.m_128359_("id", sanitize(id));
        root.m_128356_("savedAt", System.currentTimeMillis());
        root.m_128359_("savedBy", source.m_7755_().getString());
        ListTag list = new ListTag();
        int n = 0;
        // All 41 slots are scanned, but empty stacks are skipped. The file holds only occupied
        // slots, and the return value is how many were stored.
        for (int slot = 0; slot < TOTAL_SIZE; slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("Slot", slot);
            stack.m_41739_(entry);
            list.add(entry);
            n++;
        }
        root.m_128365_("Slots", list);
        Path target = file(id);
        // The data is written to a sibling ".tmp" file first, so a failed write throws before the
        // move and the previous .dat stays as it was.
        Path tmp = target.resolveSibling(target.getFileName().toString() + ".tmp");
        NbtIo.m_128944_(root, tmp.toFile());
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        return n;
    }

    /**
     * Заменяет ВЕСЬ инвентарь target'а на содержимое `id`. ItemStack'и
     * проходят через SkinRegistry: каждый stack, чей itemId совпадает с
     * заскинённым itemId из equippedSkins (для не-knife skin'ов),
     * получает CustomModelData + recolored display name.
     *
     * Knife skin'ы применяются ОТДЕЛЬНО: если equipped knife skin
     * и в классе-снэпшете лежит знайф `superbwarfare:knife` —
     * заменяем на target knife item из registry, переносим count и
     * прописываем `MeleeWeaponId`.
     */
    public static int applyToPlayer(ServerPlayer target, String id) {
        Path f = file(id);
        // -1 means there is no saved loadout. It is also returned on a read error. A file with no
        // entries yields 0.
        if (!Files.exists(f)) return -1;
        try {
            // The file is read before the inventory is cleared, so a read failure returns -1 and
            // leaves the player's items as they were.
            CompoundTag root = NbtIo.m_128937_(f.toFile());
            ListTag list = root.m_128437_("Slots", 10); // 10 == TAG_COMPOUND
            Inventory inv = target.m_150109_();
            // The whole inventory is emptied first, so any slot absent from the file ends up empty
            // instead of keeping old items.
            inv.m_6211_();
            Map<String, Skin> skinByItemId = resolveEquippedSkinsByItemId(target);
            Skin equippedKnife = resolveEquippedKnifeSkin(target);
            int n = 0;
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                int slot = entry.m_128451_("Slot");
                // Only slots 0..40 are applied. Entries with any other index are skipped and not
                // counted.
                if (slot < 0 || slot >= TOTAL_SIZE) continue;
                ItemStack stack = ItemStack.m_41712_(entry);
                if (stack.m_41619_()) continue;
                // The regular skin is applied before the knife swap. The swap builds a fresh stack
                // and copies only the count, so tags already on the original knife stack are not
                // carried over.
                applySkinIfMatching(stack, skinByItemId);
                stack = applyKnifeSkinIfMatching(stack, equippedKnife);
                inv.m_6836_(slot, stack);
                n++;
            }
            target.f_36095_.m_38946_();
            return n;
        } catch (IOException e) {
            ValnoTiaHud.LOG.warn("[SW HUD] failed to apply loadout '{}': {}", id, e.toString());
            return -1;
        }
    }

    /**
     * Снимает все non-knife equipped skin'ы → Map(itemId → Skin) для
     * быстрого CustomModelData на stack'ах из loadout'а во время apply.
     *
     * Knife skins обрабатываются ОТДЕЛЬНО через {@link #resolveEquippedKnifeSkin}
     * — они требуют замены stack'а + записи `MeleeWeaponId` NBT-ключа.
     */
    private static Map<String, Skin> resolveEquippedSkinsByItemId(ServerPlayer sp) {
        Map<String, Skin> out = new HashMap<>();
        if (sp == null) return out;
        try {
            PlayerProfile profile = PlayerProfileStore.get(sp.m_20148_());
            if (profile == null) return out;
            for (Map.Entry<String, String> e : profile.equippedSkins.entrySet()) {
                Skin s = SkinRegistry.byId(e.getValue());
                if (s == null) continue;
                if (s.isKnife()) continue;
                // Only one skin is kept per itemId. A later entry with the same itemId overwrites
                // an earlier one.
                out.put(s.itemId, s);
            }
        } catch (Exception ignored) {}
        return out;
    }

    /** Возвращает currently-equipped knife skin игрока `sp` или null. */
    private static Skin resolveEquippedKnifeSkin(ServerPlayer sp) {
        if (sp == null) return null;
        try {
            PlayerProfile profile = PlayerProfileStore.get(sp.m_20148_());
            if (profile == null) return null;
            // The knife skin is looked up only under the "knife" key of equippedSkins.
            String knifeId = profile.equippedSkins.get("knife");
            if (knifeId == null) return null;
            return SkinRegistry.byId(knifeId);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Если stack — vanilla SW-knife, а profile содержит equipped
     * knife skin → возвращает новый ItemStack LRT-knife'а с правильным
     * MeleeWeaponId NBT. Иначе stack возвращается как есть.
     */
    private static ItemStack applyKnifeSkinIfMatching(ItemStack stack, Skin equippedKnife) {
        if (stack == null || stack.m_41619_()) return stack;
        if (equippedKnife == null) return stack;
        if (!equippedKnife.isKnife()) return stack;
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (rl == null) return stack;
        if (!"superbwarfare:knife".equals(rl.toString())) return stack;
        // Native SW knife item — swap на LRT target item из registry.
        ResourceLocation lrt = ResourceLocation.m_135820_(equippedKnife.itemId);
        // If the skin's itemId does not parse or is not a registered item, the original knife
        // stays in place.
        if (lrt == null || !BuiltInRegistries.f_257033_.m_7804_(lrt)) return stack;
        Item lrtItem = BuiltInRegistries.f_257033_.m_7745_(lrt);
        if (lrtItem == null) return stack;
        ItemStack replacement = new ItemStack(lrtItem);
        replacement.m_41764_(stack.m_41613_());
        replacement.m_41784_().m_128359_("MeleeWeaponId", equippedKnife.meleeWeaponId);
        return replacement;
    }

    /** Если на stack'е есть CustomModelData-match — кладёт его + display name в color formatted. */
    private static void applySkinIfMatching(ItemStack stack, Map<String, Skin> skinByItemId) {
        if (stack == null || stack.m_41619_()) return;
        if (skinByItemId.isEmpty()) return;
        ResourceLocation regName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (regName == null) return;
        Skin skin = skinByItemId.get(regName.toString());
        // A customModelData of zero or less means no override, and the stack's name is left
        // untouched as well.
        if (skin == null || skin.customModelData <= 0) return;
        stack.m_41784_().m_128405_("CustomModelData", skin.customModelData);
        // display name override в rarity color.
        CompoundTag display = stack.m_41698_("display");
        // The name is stored as a JSON text component. Double quotes in displayName are escaped,
        // and italic false cancels the italic style custom names get by default.
        display.m_128359_("Name", "{\"text\":\"" + skin.displayName.replace("\"", "\\\"")
            + "\",\"italic\":false,\"color\":\"" + rarityHex(skin) + "\"}");
    }

    private static String rarityHex(Skin skin) {
        // The mask keeps the low 24 bits and drops any alpha, so 0xFFFFAA00 becomes "#ffaa00".
        int rgb = skin.rarity.color & 0xFFFFFF;
        return String.format(Locale.ROOT, "#%06x", rgb);
    }

    /**
     * Если на player-е есть tag {@code swhud_class_<id>} → найти loadout
     * {@code id} и применить. Если tag есть, но `<id>.dat` отсутствует →
     * -1. Если tag не выставлен — 0.
     */
    public static int applyToPlayerByTag(ServerPlayer sp) {
        if (sp == null) return -1;
        // The first tag with the prefix wins. Its suffix is sanitized when it is turned into a
        // file name.
        for (String tag : sp.m_19880_()) {
            if (tag.startsWith("swhud_class_")) {
                String classId = tag.substring("swhud_class_".length());
                // Checking first keeps "tag present but no file" (-1) apart from "no tag" (0).
                if (!exists(classId)) return -1;
                return applyToPlayer(sp, classId);
            }
        }
        return 0; // Нет tag'а класса.
    }

    /** Удалить сохранённый loadout. */
    public static boolean clear(String id) {
        try {
            return Files.deleteIfExists(file(id));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(String id) {
        return Files.exists(file(id));
    }

    /** Текстовое описание сохранённого loadout'а по слотам или null, если его нет. */
    public static String describe(String id) {
        Path f = file(id);
        if (!Files.exists(f)) return null;
        try {
            CompoundTag root = NbtIo.m_128937_(f.toFile());
            ListTag list = root.m_128437_("Slots", 10);
            StringBuilder sb = new StringBuilder();
            // The count is the number of stored entries, not all 41 slots.
            sb.append("Класс ").append(sanitize(id)).append(" — ").append(list.size()).append(" слотов:\n");
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                int slot = entry.m_128451_("Slot");
                ItemStack stack = ItemStack.m_41712_(entry);
                sb.append("  [").append(slotLabel(slot)).append("] ")
                    .append(stack.m_41613_()).append("× ").append(stack.m_41786_().getString())
                    .append(" (").append(stack.m_41720_().toString()).append(")\n");
            }
            return sb.toString();
        } catch (IOException e) {
            return "Ошибка чтения: " + e.getMessage();
        }
    }

    public static List<String> listAll() {
        List<String> out = new ArrayList<>();
        Path d = dir();
        if (!Files.isDirectory(d)) return out;
        try (Stream<Path> stream = Files.list(d)) {
            stream.filter(p -> p.getFileName().toString().endsWith(".dat"))
                  .forEach(p -> {
                      String n = p.getFileName().toString();
                      // The four characters of ".dat" are stripped, so the returned names are
                      // sanitized ids.
                      out.add(n.substring(0, n.length() - 4));
                  });
        } catch (IOException ignored) {}
        return out;
    }

    private static String slotLabel(int slot) {
        // Slots 0..8 are the hotbar. Slots 9..35 are shown from 0, so slot 12 is "инв 3".
        if (slot >= 0 && slot < 9) return "хотбар " + slot;
        if (slot >= 9 && slot < MAIN_SIZE) return "инв " + (slot - 9);
        if (slot == 36) return "ботинки";
        if (slot == 37) return "штаны";
        if (slot == 38) return "нагрудник";
        if (slot == 39) return "шлем";
        if (slot == 40) return "оффхенд";
        return "?" + slot;
    }
}
