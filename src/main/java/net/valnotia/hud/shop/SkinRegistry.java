/*
 * Builds a fixed catalogue of shop skins once, when the class is first initialised. The static
 * block crosses every gun family with every paint variant (4 × 36 = 144 gun skins) and then adds
 * the 19 knife entries, 163 in all. Each skin goes through register, which fills three indexes at
 * once: by id, by rarity and in insertion order. The public lookups only read these indexes and
 * never add to them, so the contents are settled before any caller can see the class.
 */
package net.valnotia.hud.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogue of skins the shop sells. Each skin maps to:
 * <ul>
 *   <li>An <b>item id</b> in the world (e.g. {@code superbwarfare:ak_12})</li>
 *   <li>A <b>CustomModelData integer</b> (0 for knives)</li>
 *   <li>A <b>rarity tier</b></li>
 * </ul>
 */
public final class SkinRegistry {

    /** Lookup table by skin id. Populated once at class-init. */
    private static final Map<String, Skin> BY_ID = new HashMap<>();

    /** All skins of each rarity. */
    private static final Map<Rarity, List<Skin>> BY_RARITY = new EnumMap<>(Rarity.class);

    /** Flat list of every registered skin. */
    private static final List<Skin> ALL = new ArrayList<>();

    // ── Generated weapon skins ─────────────────────────────────────────

    private static final class Variant {
        /**
         * Appended to a gun root with an underscore to form the skin id, so it must be unique
         * across VARIANTS or two skins would share an id.
         */
        final String key;       // short id suffix
        final Rarity rarity;
        /**
         * CustomModelData value for this paint; these numbers line up with the cmd-indexed variant
         * table that SkinTextureLookup builds for each gun root, so changing one side alone breaks
         * the texture lookup.
         */
        final int cmd;
        final String prefix;    // human prefix used in display name
        /**
         * Rarity parameter is named r here but stored as rarity.
         */
        Variant(String key, Rarity r, int cmd, String prefix) {
            this.key = key; this.rarity = r; this.cmd = cmd; this.prefix = prefix;
        }
    }

    /** 36 gun painting variants. cmd 1..36. */
    private static final Variant[] VARIANTS = new Variant[] {
        // One of each tier from Common to Legendary
        new Variant("pink",          Rarity.COMMON,    1,  "Розовый"),
        new Variant("camo",          Rarity.UNCOMMON,  2,  "Камуфляж"),
        new Variant("gold",          Rarity.RARE,      3,  "Золотой"),
        new Variant("neon",          Rarity.EPIC,      4,  "Неоновый"),
        new Variant("blood",         Rarity.LEGENDARY, 5,  "Кровавый"),
        // Mythic special (1)
        new Variant("rainbow",       Rarity.MYTHIC,    6,  "Радужный"),

        // Uncommon (15)
        new Variant("tactical_black", Rarity.UNCOMMON, 7,  "Тактик чёрный"),
        new Variant("forest_camo",    Rarity.UNCOMMON, 8,  "Лесной камо"),
        new Variant("desert_tan",     Rarity.UNCOMMON, 9,  "Пустынный"),
        new Variant("arctic",         Rarity.UNCOMMON, 10, "Арктика"),
        new Variant("urban_grey",     Rarity.UNCOMMON, 11, "Городской камо"),
        new Variant("navy",           Rarity.UNCOMMON, 12, "Морской"),
        new Variant("digital",        Rarity.UNCOMMON, 13, "Цифровой"),
        new Variant("khaki",          Rarity.UNCOMMON, 14, "Хаки"),
        new Variant("teal",           Rarity.UNCOMMON, 15, "Бирюзовый"),
        new Variant("lava",           Rarity.UNCOMMON, 16, "Лава"),
        new Variant("emerald",        Rarity.UNCOMMON, 17, "Изумруд"),
        new Variant("graphite",       Rarity.UNCOMMON, 18, "Графит"),
        new Variant("sapphire",       Rarity.UNCOMMON, 19, "Сапфир"),
        new Variant("beige",          Rarity.UNCOMMON, 20, "Песочный"),
        new Variant("maroon",         Rarity.UNCOMMON, 21, "Багровый"),

        // Rare (8)
        new Variant("warlord",        Rarity.RARE,     22, "Полевой командир"),
        new Variant("tiger",          Rarity.RARE,     23, "Тигр"),
        new Variant("reaper",         Rarity.RARE,     24, "Череп жнеца"),
        new Variant("cyber",          Rarity.RARE,     25, "Кибер"),
        new Variant("viking",         Rarity.RARE,     26, "Викинг"),
        new Variant("samurai",        Rarity.RARE,     27, "Самурай"),
        new Variant("cobra",          Rarity.RARE,     28, "Кобра"),
        new Variant("frost",          Rarity.RARE,     29, "Лёд"),

        // Epic (4)
        new Variant("phoenix",        Rarity.EPIC,     30, "Феникс"),
        new Variant("dragon",         Rarity.EPIC,     31, "Дракон"),
        new Variant("ghost",          Rarity.EPIC,     32, "Призрак"),
        new Variant("imperial",       Rarity.EPIC,     33, "Императорский"),

        // Legendary (2)
        new Variant("death_star",     Rarity.LEGENDARY,34, "Звезда смерти"),
        new Variant("titan_blood",    Rarity.LEGENDARY,35, "Кровь титана"),

        // Mythic (1)
        new Variant("zephyr",         Rarity.MYTHIC,   36, "Зефир"),
    };

    /** 4 gun families. (id_root, displayBase, item_id) */
    private static final String[][] GUNS = new String[][] {
        { "ak_12",   "AK-12",   "superbwarfare:ak_12" },
        { "qbz_191", "QBZ-191", "superbwarfare:qbz_191" },
        { "awm",     "AWM",     "superbwarfare:awm" },
        { "m_60",    "M60",     "superbwarfare:m_60" },
    };

    /**
     * 19 knives. Item id is {@code lrtactical:melee}. Each entry is
     * {@code { skinSuffix, displayName, meleeItemIdString }}.
     */
    private static final String[][] KNIVES = new String[][] {
        // M9 premiums
        { "m9_default",     "Штык-нож M9",                          "cs2_wt:m9"           },
        { "m9_amethyst",    "Штык-нож M9 «Аметист»",                "cs2_wt:m9amethyst"   },
        { "m9_auto",        "Штык-нож M9 «Автотроник»",             "cs2_wt:m9auto"       },
        { "m9_emerald",     "Штык-нож M9 «Изумруд»",                "cs2_wt:m9emerald"    },
        { "m9_sapphire",    "Штык-нож M9 «Сапфир»",                 "cs2_wt:m9sapphire"   },
        // Bayonets
        { "bayonet_default","Штык-нож",                             "cs2_wt:bayonet"      },
        { "bayonet_auto",   "Штык-нож «Автотроник»",                "cs2_wt:bayoauto"     },
        // Butterfly
        { "butterfly_default","Нож-бабочка",                        "cs2_wt:butterfly"    },
        { "butterfly_emerald","Нож-бабочка «Изумруд»",              "cs2_wt:buemerald"    },
        { "butterfly_glamour","Нож-бабочка «Гламур»",               "cs2_wt:buglamour"    },
        { "butterfly_snowfall","Нож-бабочка «Снегопад»",            "cs2_wt:busnowfall"   },
        // Karambit
        { "karambit_default","Керамбит",                            "cs2_wt:karambit"     },
        { "karambit_obsidian","Керамбит «Обсидиан»",                "cs2_wt:karobsidian"  },
        // Other knife silhouettes
        { "css_default",    "Классический нож",                     "cs2_wt:css"          },
        { "push_default",   "Тычковый нож",                         "cs2_wt:push"         },
        { "skeleton_default","Складной нож",                        "cs2_wt:skeleton"     },
        { "stiletto_default","Нож-стилет",                          "cs2_wt:stiletto"     },
        { "tactical_default","Охотничий нож",                       "cs2_wt:tactical"     },
        { "talon_default",  "Коготь",                               "cs2_wt:talon"        },
    };

    static {
        // Generate the full guns × variants matrix
        for (String[] gun : GUNS) {
            // Column order within each GUNS row is id root, display base, item id, and these three
            // lines depend on it.
            String root = gun[0];
            String displayBase = gun[1];
            String itemId = gun[2];
            // Variants are visited in array order, so ALL and each rarity list hold one gun's 36
            // skins before the next gun's.
            for (Variant v : VARIANTS) {
                // Example: root ak_12 with variant key pink gives the id ak_12_pink.
                String id = root + "_" + v.key;
                // The Russian prefix comes first, then a space and the display base, e.g. the pink
                // prefix followed by AK-12.
                String name = v.prefix + " " + displayBase;
                // Each skin of one gun shares that gun's item id and takes its cmd and rarity from
                // the variant.
                register(new Skin(id, name, v.rarity, itemId, v.cmd, root));
            }
        }
        // Knives — all mythic
        for (String[] k : KNIVES) {
            // Prefixing with knife_ keeps knife ids apart from gun ids, e.g. m9_default becomes
            // knife_m9_default.
            String id = "knife_" + k[0];
            String name = k[1];
            String itemId = k[2];
            // Every knife uses the same item id lrtactical:melee, cmd 0 and root knife, and is set
            // apart from the others only by id, name and the extra cs2_wt item string passed last.
            register(new Skin(id, name, Rarity.MYTHIC, "lrtactical:melee", 0, "knife", itemId));
        }
    }

    /**
     * If two skins share an id, BY_ID keeps only the later one while ALL and BY_RARITY hold both.
     */
    private static void register(Skin s) {
        BY_ID.put(s.id, s);
        // A rarity's list is created on its first skin, so a rarity with no skins has no entry at
        // all.
        BY_RARITY.computeIfAbsent(s.rarity, r -> new ArrayList<>()).add(s);
        ALL.add(s);
    }

    /**
     * Returns null when the id was never registered.
     */
    public static Skin byId(String id) { return BY_ID.get(id); }
    /**
     * Lists come back in registration order: all guns' skins of that rarity first, then knives for
     * MYTHIC.
     */
    public static List<Skin> byRarity(Rarity r) {
        List<Skin> list = BY_RARITY.get(r);
        // An absent rarity yields an empty list rather than null, so callers can iterate without a
        // check.
        return list == null ? Collections.emptyList() : list;
    }
    /**
     * This is the registry's own list, not a copy, in the order the static block registered skins.
     */
    public static List<Skin> all() { return ALL; }

    /** Id roots of all gun families. */
    public static String[] allGunRoots() {
        // A new array on each call, so writing into it does not change GUNS itself.
        String[] out = new String[GUNS.length];
        // Only column 0, the id root, is taken; SkinTextureLookup uses these roots as keys for its
        // per-gun tables.
        for (int i = 0; i < GUNS.length; i++) out[i] = GUNS[i][0];
        return out;
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private SkinRegistry() {}
}
