/*
 * Checks the rules beneath the shop and class loadouts: token balances, cases, equipping and
 * selling skins, knife swaps, profile JSON and applying saved classes. Most tests call
 * ShopService, PlayerProfileStore and ClassLoadoutService directly on the local player, with some
 * steps typed as /swhud commands. One idle game serves the whole class, and clean runs before
 * every test so no result depends on what an earlier test left behind. Small helpers place stacks
 * by slot index and read them back as text, tags or model numbers.
 */
package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.PlayerProfile;
import net.valnotia.hud.shop.PlayerProfileStore;
import net.valnotia.hud.shop.ShopService;
import net.valnotia.hud.shop.Skin;
import net.valnotia.hud.shop.SkinRegistry;
import net.valnotia.hud.shop.SkinTextureLookup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rules the shop and class jobs rest on (J5, J6, J12, J23): tokens, cases, skins, profiles, loadouts. */
class InventoryRulesTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    /** Each test starts with an empty profile and an empty inventory. */
    @BeforeEach
    void clean() {
        // Fields are set on the profile object itself; ShopService later reads the same object, as
        // the token checks below rely on.
        PlayerProfile p = profile();
        p.tokens = 0;
        p.ownedSkins.clear();
        p.equippedSkins.clear();
        p.ownedCases.clear();
        p.newSkinIds.clear();
        p.newCases.clear();
        inv().m_6211_();
    }

    /**
     * Tests change fields on the returned profile directly, and ShopService calls see those
     * changes.
     */
    private static PlayerProfile profile() {
        return PlayerProfileStore.get(game.local.m_20148_());
    }

    private static Inventory inv() {
        return game.local.m_150109_();
    }

    /**
     * Replaces whatever the slot held with a new stack of the registry id and count.
     */
    private static void put(int slot, String item, int count) {
        inv().m_6836_(slot, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)), count));
    }

    /**
     * Gives "empty" or "namespace:path xCount", e.g. "lrtactical:melee x2", the form the
     * assertions compare.
     */
    private static String item(int slot) {
        ItemStack s = inv().m_8020_(slot);
        return s.m_41619_() ? "empty" : ForgeRegistries.ITEMS.getKey(s.m_41720_()) + " x" + s.m_41613_();
    }

    /**
     * Never returns null: a stack with no tag yields a new empty tag, so callers can read keys
     * without a null check.
     */
    private static CompoundTag tag(int slot) {
        CompoundTag t = inv().m_8020_(slot).m_41783_();
        return t == null ? new CompoundTag() : t;
    }

    /**
     * Reads the skin model number from the slot's tag; a plain stack reads from an empty tag
     * instead of failing.
     */
    private static int cmd(int slot) {
        return tag(slot).m_128451_("CustomModelData");
    }

    @Test
    void tokensClampAtZero() {
        profile().tokens = 50;
        // Subtracting 80 from 50 would give -30; the balance stops at 0 instead.
        run("/swhud tokens give Dev -80");
        assertTrue(run("/swhud tokens show Dev").contains("Dev has 0 tokens"));
        // With 0 tokens the wood case cannot be paid for, so the balance and the case count both
        // stay 0.
        ShopService.buyCase(game.local, CaseTier.WOOD);
        assertTrue(output().contains("Недостаточно жетонов"), "a short balance buys nothing");
        assertEquals(0, profile().tokens);
        assertEquals(0, profile().caseCount(CaseTier.WOOD));
    }

    @Test
    void duplicateCaseRefundsAThirdOfThePrice() {
        PlayerProfile p = profile();
        // Owning every registered skin makes any drop from the stone case a duplicate.
        SkinRegistry.all().forEach(s -> p.ownedSkins.add(s.id));   // every drop is a duplicate
        p.addCase(CaseTier.STONE, 1);
        ShopService.openCase(game.local, CaseTier.STONE);
        // The duplicate is paid back in tokens instead of being added, the opened case is spent,
        // and no skin is flagged new.
        assertEquals(45, p.tokens);   // round(150 * 0.3)
        assertEquals(0, p.caseCount(CaseTier.STONE));
        assertTrue(p.newSkinIds.isEmpty());
    }

    @Test
    void sellPaysByRarityAndTakesTheSkinOff() {
        put(0, "superbwarfare:ak_12", 1);
        profile().ownedSkins.add("ak_12_pink");
        // Equipping first puts model number 1 on the AK in slot 0, so the sale has something to
        // strip.
        ShopService.equipSkin(game.local, "ak_12_pink");
        assertEquals(1, cmd(0));
        // Selling also unequips: the skin leaves the owned set, the gun's entry leaves the
        // equipped map, and the stack loses its whole tag.
        ShopService.sellSkin(game.local, "ak_12_pink");
        assertEquals(72, profile().tokens);   // COMMON: round(400 * 0.3 * 0.6)
        assertFalse(profile().ownedSkins.contains("ak_12_pink"));
        assertNull(profile().equippedSkins.get("ak_12"));
        assertNull(inv().m_8020_(0).m_41783_(), "the sold skin's model and name are stripped");
        // The second sale finds the id no longer owned and pays nothing.
        ShopService.sellSkin(game.local, "ak_12_pink");
        assertEquals(72, profile().tokens, "a skin not owned sells for nothing");
    }

    @Test
    void equipReplacesPerGunAndTogglesOff() {
        put(0, "superbwarfare:ak_12", 1);
        put(1, "superbwarfare:awm", 1);
        profile().ownedSkins.addAll(Set.of("ak_12_pink", "ak_12_camo", "awm_gold"));
        // The equipped map is keyed by gun, so camo replaces pink on the AK while gold sits beside
        // it on the AWM; the models read 1, 2 and 3 in that order.
        ShopService.equipSkin(game.local, "ak_12_pink");
        assertEquals(1, cmd(0));
        ShopService.equipSkin(game.local, "ak_12_camo");
        assertEquals(2, cmd(0), "another skin of the same gun replaces it");
        ShopService.equipSkin(game.local, "awm_gold");
        assertEquals(3, cmd(1));
        assertEquals(2, cmd(0), "each gun keeps its own skin");
        assertEquals(Map.of("ak_12", "ak_12_camo", "awm", "awm_gold"), profile().equippedSkins);
        // The toggle touches only the AK: the AWM keeps model 3 and only the ak_12 entry leaves
        // the map.
        ShopService.equipSkin(game.local, "ak_12_camo");
        assertNull(inv().m_8020_(0).m_41783_(), "equipping the equipped skin takes it off");
        assertEquals(3, cmd(1));
        // ak_12_tiger is not in the owned set, so the map is unchanged.
        ShopService.equipSkin(game.local, "ak_12_tiger");
        assertEquals(Map.of("awm", "awm_gold"), profile().equippedSkins, "a skin not owned is not equipped");
    }

    @Test
    void everyEquippedGunSkinHasItsHeldTexture() {
        // Knives are skipped because their skins swap the item rather than tagging it. Every gun
        // skin must resolve to a texture that exists on the test classpath.
        for (Skin s : SkinRegistry.all()) {
            if (s.isKnife()) continue;
            put(0, s.itemId, 1);
            profile().ownedSkins.add(s.id);
            ShopService.equipSkin(game.local, s.id);
            ResourceLocation t = SkinTextureLookup.lookupForStack(inv().m_8020_(0));
            assertNotNull(t, s.id);
            // The path is built as /assets/<namespace>/<path> from the looked-up location.
            assertNotNull(getClass().getResource("/assets/" + t.m_135827_() + "/" + t.m_135815_()), t.toString());
        }
    }

    @Test
    void knifeSkinSwapsEveryKnifeStack() {
        // Stacks in slots 0 and 40 show that every knife stack is swapped and that a count of 2
        // survives the swap.
        put(0, "superbwarfare:knife", 1);
        put(40, "superbwarfare:knife", 2);
        profile().ownedSkins.addAll(Set.of("knife_m9_default", "knife_karambit_default"));
        ShopService.equipSkin(game.local, "knife_m9_default");
        // The plain knife becomes lrtactical:melee, with the chosen design kept under
        // MeleeWeaponId in its tag.
        assertEquals("lrtactical:melee x2", item(40));
        assertEquals("cs2_wt:m9", tag(0).m_128461_("MeleeWeaponId"));
        ShopService.equipSkin(game.local, "knife_karambit_default");
        assertEquals("cs2_wt:karambit", tag(40).m_128461_("MeleeWeaponId"), "a skinned knife is swapped again");
        // Equipping the equipped karambit again takes it off, and both stacks return to plain
        // knives with counts 1 and 2.
        ShopService.equipSkin(game.local, "knife_karambit_default");
        assertEquals("superbwarfare:knife x1", item(0), "taking the skin off gives the plain knife back");
        assertEquals("superbwarfare:knife x2", item(40));
    }

    @Test
    void profileJsonRoundTripAndLegacyForms() throws Exception {
        // Random ids keep these profiles apart from the local player's.
        UUID id = UUID.randomUUID();
        PlayerProfile p = PlayerProfileStore.get(id);
        p.tokens = 123;
        p.addCase(CaseTier.IRON, 2);
        p.ownedSkins.add("awm_gold");
        p.equippedSkins.put("awm", "awm_gold");
        p.newSkinIds.add("awm_gold");
        p.addNewCases(CaseTier.WOOD, 3);
        UUID old = UUID.randomUUID();
        Files.createDirectories(dir.resolve("swhud_profiles"));
        // An old-style file: one equippedSkin string instead of a map, and newCases as a list of
        // tier names with repeats.
        Files.writeString(dir.resolve("swhud_profiles/" + old + ".json"),
                "{\"tokens\": 5, \"equippedSkin\": \"m_60_neon\", \"newCases\": [\"wood\", \"wood\", \"stone\", \"gold\"]}");
        UUID bad = UUID.randomUUID();
        // A string where a number belongs makes the whole file unreadable.
        String badJson = "{\"tokens\": \"lots\", \"ownedSkins\": [\"awm_gold\"]}";
        Files.writeString(dir.resolve("swhud_profiles/" + bad + ".json"), badJson);
        assertEquals(0, PlayerProfileStore.get(bad).tokens, "an unreadable file gives a fresh profile");
        // saveAll writes every cached profile, including the fresh one made for the bad id, yet
        // the bad file keeps its text; clear then drops the cache so the gets below read from
        // disk.
        PlayerProfileStore.saveAll();   // what stopping the server does
        PlayerProfileStore.clear();
        try (var files = Files.list(dir.resolve("swhud_profiles"))) {
            assertTrue(files.anyMatch(f -> { try { return Files.readString(f).equals(badJson); }
                    catch (Exception e) { return false; } }), "the unreadable file is not overwritten");
        }

        PlayerProfile q = PlayerProfileStore.get(id);
        assertEquals(123, q.tokens);
        // Case tiers and counts come back as maps, with the new-case markers kept apart from the
        // owned cases.
        assertEquals(Map.of(CaseTier.IRON, 2), q.ownedCases);
        assertEquals(Set.of("awm_gold"), q.ownedSkins);
        assertEquals(Map.of("awm", "awm_gold"), q.equippedSkins);
        assertEquals(Set.of("awm_gold"), q.newSkinIds);
        assertEquals(Map.of(CaseTier.WOOD, 3), q.newCases);
        PlayerProfile l = PlayerProfileStore.get(old);
        assertEquals(5, l.tokens);
        assertEquals(Map.of("m_60", "m_60_neon"), l.equippedSkins, "the old single skin goes to its gun");
        // The expected map has no gold entry, so the "gold" name in the old list yields nothing.
        assertEquals(Map.of(CaseTier.WOOD, 1, CaseTier.STONE, 1), l.newCases, "an old array counts each tier once");
    }

    @Test
    void loadoutApplyResults() throws Exception {
        assertTrue(run("/swhud class apply nosuch").contains("no such class: nosuch"), "unknown id");
        // applyToPlayerByTag reports 0 when the player has no class tag and -1 when the tag names
        // a class with no file.
        assertEquals(0, ClassLoadoutService.applyToPlayerByTag(game.local), "no class tag");
        game.local.m_20049_("swhud_class_gone");
        assertEquals(-1, ClassLoadoutService.applyToPlayerByTag(game.local), "a class tag with no file");
        // The stray tag is removed so that no later test sees it.
        game.local.m_19880_().remove("swhud_class_gone");

        // Snapshotting the emptied inventory saves a class with no slots; applying it still clears
        // what the player holds.
        assertTrue(run("/swhud class snapshot bare").contains("with 0 slots"));
        put(3, "minecraft:cobblestone", 1);
        assertTrue(run("/swhud class apply bare").contains("(0 items)"), "an empty file applies 0 items");
        assertEquals("empty", item(3), "and empties the inventory");

        put(0, "minecraft:cobblestone", 1);
        put(1, "minecraft:cobblestone", 2);
        run("/swhud class snapshot range");
        File f = dir.resolve("config/solomonwarhud-classes/range.dat").toFile();
        CompoundTag root = NbtIo.m_128937_(f);
        // Rewrites the second saved slot's index to 41 in the file, so applying places only the
        // slot-0 stack and leaves slot 1 empty.
        root.m_128437_("Slots", 10).m_128728_(1).m_128405_("Slot", 41);
        NbtIo.m_128944_(root, f);
        assertEquals(1, ClassLoadoutService.applyToPlayer(game.local, "range"), "a slot past 40 is skipped");
        assertEquals("minecraft:cobblestone x1", item(0));
        assertEquals("empty", item(1));
    }

    @Test
    void loadoutApplyDressesGunsAndSwapsKnives() {
        put(0, "superbwarfare:ak_12", 1);
        put(1, "superbwarfare:knife", 2);
        // The snapshot stores plain items; skins come from the profile's equipped map when the
        // class is applied, so the AK gets model 4 for ak_12_neon and the knife is swapped to the
        // talon design.
        run("/swhud class snapshot kit");
        profile().equippedSkins.putAll(Map.of("ak_12", "ak_12_neon", "knife", "knife_talon_default"));
        inv().m_6211_();
        run("/swhud class apply kit");
        assertEquals(4, cmd(0));
        assertEquals("lrtactical:melee x2", item(1));
        assertEquals("cs2_wt:talon", tag(1).m_128461_("MeleeWeaponId"));
    }
}
