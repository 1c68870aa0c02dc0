package net.valnotia.hud.client.shop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.client.SoundHelper;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.shop.BuyCasePacket;
import net.valnotia.hud.network.shop.EquipSkinPacket;
import net.valnotia.hud.network.shop.MarkInventorySeenPacket;
import net.valnotia.hud.network.shop.OpenCasePacket;
import net.valnotia.hud.network.shop.SellSkinPacket;
import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.Rarity;
import net.valnotia.hud.shop.Skin;
import net.valnotia.hud.shop.SkinRegistry;
import org.lwjgl.glfw.GLFW;

/**
 * Tabbed shop with five tabs: «Магазин», «Инвентарь», «Жетоны», «Классы»
 * and «Скоарборд» (the last three are placeholders).
 *
 * <p>Layout style:
 * <ul>
 *   <li>The "Магазин" section shows case-types as large horizontal cards.</li>
 *   <li>The "Инвентарь" section lists owned cases on the left and a
 *       <b>vertical scrollable grid</b> of owned skins on the right,
 *       searchable / sortable / filter-able via the header bar above the
 *       grid (click to cycle sort mode or rarity filter).</li>
 * </ul>
 *
 * <p>Sounds are routed through {@link SoundHelper}.
 */
@OnlyIn(Dist.CLIENT)
public class ShopScreen extends Screen {

    private enum Tab { SHOP, INVENTORY, TOKENS, CLASSES, SCOREBOARD }

    private enum SortMode {
        RARITY_DESC("Редкость ↓"),
        RARITY_ASC ("Редкость ↑"),
        NAME_AZ    ("Имя А→Я"),
        GUN        ("По оружию");

        final String label;
        SortMode(String label) { this.label = label; }
        /**
         * Wraps around: after GUN comes RARITY_DESC again.
         */
        SortMode next() {
            SortMode[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    private Tab tab = Tab.SHOP;
    private long openedAtMs;
    private String selectedSkinId = null;
    private CaseTier selectedCase = null;
    private int scrollShop = 0;
    private int scrollInv  = 0;
    private boolean draggingScrollbar = false;

    // ── Inventory filter/sort state ────────────────────────────────────────
    private SortMode sortMode = SortMode.RARITY_DESC;
    /** Only show skins of this rarity, or null for "all". */
    private Rarity rarityFilter = null;
    private String searchQuery = "";
    private boolean searchFocused = false;

    /** Cached filtered + sorted skin list. Invalidated on sort/filter/search change or inventory content change. */
    private List<Skin> cachedOwned = null;
    private Set<String> cachedOwnedSourceRef = null;

    private static final int TAB_H         = 26;
    private static final int CONTENT_TOP   = 68;
    private static final int CONTENT_BOTTOM_PAD = 20;
    private static final int SCROLLBAR_W   = 6;

    private static final int SHOP_CARD_H   = 110;
    private static final int SHOP_CARD_GAP = 10;
    private static final int CASE_ROW_H = 48;

    private static final int SKIN_TILE       = 112;
    private static final int SKIN_TILE_GAP   = 14;
    private static final int SKIN_LABEL_H    = 24;

    /** Minimum height of the header bar above the skins grid: sort/filter/search controls. */
    private static final int INV_HEADER_H  = 32;

    private static final int SEARCH_MAX_LEN = 32;

    private static final int ACTION_W = 360;
    private static final int ACTION_H = 116;
    private static final int ACTION_PAD_RIGHT = 20;
    private static final int ACTION_PAD_BOTTOM = 14;

    public ShopScreen() {
        super(Component.m_237113_("Solomon War — Shop"));
    }

    /**
     * If a ShopScreen is already showing, it is kept with its current tab, scroll and search state
     * instead of being replaced.
     */
    public static void open() {
        Minecraft mc = Minecraft.m_91087_();
        if (!(mc.f_91080_ instanceof ShopScreen)) {
            mc.m_91152_(new ShopScreen());
        }
    }

    @Override public boolean m_7043_() { return false; }

    @Override protected void m_7856_() {
        super.m_7856_();
        this.openedAtMs = System.currentTimeMillis();
        SoundHelper.open();
    }

    @Override public void m_280273_(GuiGraphics g) {
        super.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0000000);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // While the reveal overlay is active, only the background, the overlay and toasts are
        // drawn; the tab content and its widgets are skipped.
        if (CaseRevealOverlay.isActive()) {
            m_280273_(g);
            CaseRevealOverlay.render(g, this.f_96543_, this.f_96544_);
            ToastQueue.render(g, this.f_96543_, this.f_96544_);
            return;
        }
        m_280273_(g);
        drawHeader(g, mouseX, mouseY);

        switch (tab) {
            case SHOP       -> drawShopTab(g, mouseX, mouseY);
            case INVENTORY  -> drawInventoryTab(g, mouseX, mouseY);
            case TOKENS     -> drawComingSoonTab(g, mouseX, mouseY, "Жетоны",
                    "Скоро будет: история жетонов, переводы\u00a0и достижения.");
            case CLASSES    -> drawComingSoonTab(g, mouseX, mouseY, "Классы",
                    "Скоро будет: превью лоадаутов и выбор предпочтительного класса.");
            case SCOREBOARD -> drawComingSoonTab(g, mouseX, mouseY, "Скоарборд",
                    "Скоро будет: таблица очков матча, убийства/смерти и лидерборд команд.");
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Toasts are drawn last so they stay above the tab content.
        ToastQueue.render(g, this.f_96543_, this.f_96544_);
    }

    /**
     * Header bar with five tabs (Магазин, Инвентарь, Жетоны, Классы,
     * Скоарборд) on the left and a right-anchored token counter. Section
     * labels are rendered by the tab content methods (see
     * {@code drawInventoryTab}).
     */
    private void drawHeader(GuiGraphics g, int mx, int my) {
        Font font = this.f_96547_;
        int top = 18;

        int tabY = top;
        int tabX = 24;
        int tabSpacing = 12;
        // Every tab is its label width plus 30 px, and each next tab starts 12 px after the
        // previous one.
        int shopW = font.m_92895_("Магазин") + 30;
        drawTab(g, font, tabX, tabY, shopW, "Магазин",
                tab == Tab.SHOP,
                isOver(mx, my, tabX, tabY, shopW, TAB_H));
        int invX = tabX + shopW + tabSpacing;
        int invW = font.m_92895_("Инвентарь") + 30;
        drawTab(g, font, invX, tabY, invW, "Инвентарь",
                tab == Tab.INVENTORY,
                isOver(mx, my, invX, tabY, invW, TAB_H));

        // «NEW» count badge over the Inventory tab.
        int newCount = ShopState.totalNewItems();
        if (newCount > 0) {
            // The badge is centred 6 px in from the tab's top-right corner, so it overlaps the
            // corner.
            drawBadge(g, font, invX + invW - 6, tabY - 6, newCount);
        }

        // ── Placeholder tabs: Жетоны, Классы, Скоарборд ────────────────
        int tokensX = invX + invW + tabSpacing;
        int tokensW = font.m_92895_("Жетоны") + 30;
        drawTab(g, font, tokensX, tabY, tokensW, "Жетоны",
                tab == Tab.TOKENS,
                isOver(mx, my, tokensX, tabY, tokensW, TAB_H));

        int classesX = tokensX + tokensW + tabSpacing;
        int classesW = font.m_92895_("Классы") + 30;
        drawTab(g, font, classesX, tabY, classesW, "Классы",
                tab == Tab.CLASSES,
                isOver(mx, my, classesX, tabY, classesW, TAB_H));

        int scoreX = classesX + classesW + tabSpacing;
        int scoreW = font.m_92895_("Скоарборд") + 30;
        drawTab(g, font, scoreX, tabY, scoreW, "Скоарборд",
                tab == Tab.SCOREBOARD,
                isOver(mx, my, scoreX, tabY, scoreW, TAB_H));

        String tokens = "Жетоны: " + ShopState.tokens;
        int textW = font.m_92895_(tokens);
        // The counter is right-anchored 28 px from the screen edge and grows leftward as the
        // number gets longer.
        int textX = this.f_96543_ - textW - 28;
        g.m_280509_(textX - 10, top - 4, textX + textW + 10, top + 14, 0xC0000000);
        g.m_280056_(font, tokens, textX, top + 1, 0xFFFFD040, true);

        g.m_280509_(20, top + TAB_H + 4,
               this.f_96543_ - 20, top + TAB_H + 5, 0x40FFFFFF);
    }

    private void drawTab(GuiGraphics g, Font font, int x, int y, int w, String label,
                         boolean active, boolean hovered) {
        int bg  = active ? 0xFF1A2A3A : (hovered ? 0xFF222222 : 0xFF111111);
        int border = active ? 0xFFFFD040 : 0xFF404040;
        g.m_280509_(x, y, x + w, y + TAB_H, bg);
        g.m_280509_(x, y, x + w, y + 2, border);

        int color = active ? 0xFFFFD040 : (hovered ? 0xFFE0E0E0 : 0xFFAAAAAA);
        int lw = font.m_92895_(label);
        g.m_280056_(font, label, x + (w - lw) / 2, y + 9, color, false);
    }

    /** Small blue badge with a white number — used to flag a tab or a row with new items. */
    private static void drawBadge(GuiGraphics g, Font font, int cx, int cy, int count) {
        // Counts above 99 are shown as "99+". The badge is never narrower than 14 px, so a single
        // digit still gets a roughly square badge.
        String txt = count > 99 ? "99+" : String.valueOf(count);
        int w = font.m_92895_(txt) + 8;
        if (w < 14) w = 14;
        int h = 14;
        int x0 = cx - w / 2;
        int y0 = cy - h / 2;
        g.m_280509_(x0 - 1, y0 - 1, x0 + w + 1, y0 + h + 1, 0xFF003366);
        g.m_280509_(x0,     y0,     x0 + w,     y0 + h,     0xFF1E88E5);
        g.m_280056_(font, txt, x0 + (w - font.m_92895_(txt)) / 2, y0 + 3, 0xFFFFFFFF, true);
    }

    // ── Layout geometry helpers (single source of truth for both draw + click) ──

    /** Inner-bottom edge of the visible scroll area on either tab. */
    private int contentBottom() {
        return this.f_96544_ - CONTENT_BOTTOM_PAD;
    }

    /** Total scroll-area height available on the Shop tab. */
    private int contentHeight() {
        return contentBottom() - CONTENT_TOP;
    }

    /** Left edge of the skins column on the Inventory tab. */
    private int invRightX() {
        int splitX = this.f_96543_ / 3 + 30;
        return splitX + 14;
    }

    /** Right edge of skin grid usable space, leaving room for the scrollbar. */
    private int invRightEdge() {
        return this.f_96543_ - 24 - SCROLLBAR_W - 4;
    }

    /** Top of the skin grid, below the header controls — see {@link InvHeader}. */
    private int invGridTop() {
        // The grid starts at least INV_HEADER_H below CONTENT_TOP, and 10 px below the header band
        // when that is taller. Single row: 68 + max(32, 32) = 100. Two rows: 68 + max(32, 58) =
        // 126.
        return CONTENT_TOP + Math.max(INV_HEADER_H, invHeader().totalH + 10);
    }

    /** Bottom of the skin grid viewport — leaves room for the action panel when open. */
    private int invGridBottom() {
        int gb = contentBottom();
        if (selectedSkinId != null) {
            ActionRect rect = actionRect();
            // While a skin is selected, the grid ends 6 px above the action panel. Example: at
            // height 480 the panel top is 480 - 116 - 14 = 350, so the grid ends at 344 instead of
            // 460.
            gb = Math.min(gb, rect.y - 6);
        }
        return gb;
    }

    /** Visible viewport height (in pixels) for the skin grid. */
    private int invVisibleH() {
        return Math.max(0, invGridBottom() - invGridTop());
    }

    // ── Inventory data ──────────────────────────────────────────────────────

    /**
     * Drop the cached filtered list so it's rebuilt on next access. Called
     * whenever the search query, sort mode or rarity filter changes.
     */
    private void invalidateOwnedCache() {
        cachedOwned = null;
    }

    /**
     * Returns the cached filtered/sorted skin list, rebuilding only when
     * the underlying {@link ShopState#ownedSkins} reference changes or
     * the cache was explicitly invalidated by a filter/sort/search change.
     *
     * <p>This avoids re-running {@link SkinRegistry#byId(String)} per
     * owned id every frame.
     */
    private List<Skin> ownedSkinsCached() {
        // The cache check compares references with ==, so it relies on ShopState.ownedSkins being
        // swapped for a new set whenever the inventory changes. An in-place change to the same set
        // is not seen until a sort, filter or search change clears cachedOwned.
        if (cachedOwned != null && cachedOwnedSourceRef == ShopState.ownedSkins) {
            return cachedOwned;
        }
        cachedOwned = collectOwnedSkins();
        cachedOwnedSourceRef = ShopState.ownedSkins;
        return cachedOwned;
    }

    /** Cycle rarity filter: null → first rarity → … → last rarity → null. */
    private void cycleRarityFilter() {
        Rarity[] all = Rarity.values();
        if (rarityFilter == null) {
            rarityFilter = all[0];
        } else {
            int next = rarityFilter.ordinal() + 1;
            rarityFilter = next >= all.length ? null : all[next];
        }
        invalidateOwnedCache();
        scrollInv = 0;
    }

    // ── Tab content ────────────────────────────────────────────────────────

    private void drawShopTab(GuiGraphics g, int mx, int my) {
        Font font = this.f_96547_;
        CaseTier[] tiers = CaseTier.values();

        int contentLeft  = 24;
        int contentRight = this.f_96543_ - 24 - SCROLLBAR_W - 4;
        int contentW     = contentRight - contentLeft;

        // The trailing gap after the last card is not counted: 4 tiers give 4·120 - 10 = 470 px.
        int totalContentH = tiers.length * (SHOP_CARD_H + SHOP_CARD_GAP) - SHOP_CARD_GAP;
        int maxScroll = Math.max(0, totalContentH - contentHeight());
        // The clamp runs every frame because a window resize can lower the maximum scroll.
        if (scrollShop > maxScroll) scrollShop = maxScroll;
        if (scrollShop < 0)          scrollShop = 0;

        g.m_280588_(contentLeft, CONTENT_TOP, contentRight + SCROLLBAR_W + 4, contentBottom());
        long now = System.currentTimeMillis();
        for (int i = 0; i < tiers.length; i++) {
            int y = CONTENT_TOP + i * (SHOP_CARD_H + SHOP_CARD_GAP) - scrollShop;
            if (y + SHOP_CARD_H < CONTENT_TOP || y > contentBottom()) continue;
            drawShopCard(g, font, contentLeft, y, contentW, tiers[i], mx, my, now);
        }
        g.m_280618_();

        drawScrollbar(g, contentRight + 2, CONTENT_TOP, contentBottom(),
                      totalContentH, scrollShop);
    }

    private void drawShopCard(GuiGraphics g, Font font, int x, int y, int w,
                               CaseTier tier, int mx, int my, long now) {
        boolean hover = isOver(mx, my, x, y, w, SHOP_CARD_H);
        int bg = hover ? 0xFF1F2A3A : 0xFF0F1620;
        g.m_280509_(x, y, x + w, y + SHOP_CARD_H, bg);
        int border = tier.color;
        g.m_280509_(x, y, x + w, y + 2, border);
        g.m_280509_(x, y + SHOP_CARD_H - 2, x + w, y + SHOP_CARD_H, border);
        g.m_280509_(x, y, x + 2, y + SHOP_CARD_H, border);
        g.m_280509_(x + w - 2, y, x + w, y + SHOP_CARD_H, border);

        int iconCX = x + 56, iconCY = y + SHOP_CARD_H / 2;
        // One degree every 24 ms, so a full cycle takes 8.64 s. The sine of that angle sways the
        // icon by up to ±8.
        float rot = (now / 24L) % 360L;
        g.m_280509_(iconCX - 38, iconCY - 38, iconCX + 38, iconCY + 38,
               (border & 0x00FFFFFF) | 0x30000000);
        ItemIconDraw.drawScaledRotated(g, tier.iconItemId, iconCX, iconCY, 4.0f,
                                       (float) Math.sin(rot * Math.PI / 180.0) * 8.0f);

        int textX = x + 110;
        g.m_280056_(font, tier.displayName, textX, y + 10, 0xFFFFFFFF, true);

        int totalWeight = 0;
        // Weights are summed as whole numbers.
        for (Float wt : tier.dropWeights.values()) totalWeight += wt.intValue();
        int dy = y + 26;
        int col = 0;
        for (Rarity r : Rarity.values()) {
            Float wt = tier.dropWeights.get(r);
            if (wt == null || wt <= 0) continue;
            // Each share is rounded on its own, so the shown percentages need not add up to
            // exactly 100. With weights 70, 25 and 5 the total is 100, giving 70%, 25% and 5%.
            int pct = totalWeight > 0 ? Math.round(wt / totalWeight * 100.0f) : 0;
            String s = r.displayName + " " + pct + "%";
            int sx = textX + col * 120, sy = dy + (col / 3) * 11;
            // Entries are 120 px apart. From the fourth entry on, 360 px is taken off and the line
            // drops by 11 px. Example: col 3 gives textX + 360 - 360 = textX on the second line,
            // so it starts back under the first entry.
            g.m_280056_(font, s, sx + (col >= 3 ? -360 : 0), sy, r.color, false);
            col++;
        }

        int owned = ShopState.caseCount(tier);
        if (owned > 0) {
            String ownedText = "У тебя: " + owned;
            g.m_280056_(font, ownedText, textX, y + SHOP_CARD_H - 22, 0xFFCCCCCC, false);
        }

        int btnW = 130, btnH = 28;
        int btnX = x + w - btnW - 14;
        int btnY = y + (SHOP_CARD_H - btnH) / 2;
        boolean canAfford = ShopState.tokens >= tier.price;
        boolean buyHover = isOver(mx, my, btnX, btnY, btnW, btnH);
        // A red button means the player cannot afford it. It still takes clicks, which answer with
        // a denial sound and a toast.
        int buyBg = !canAfford ? 0xFF552222 : (buyHover ? 0xFF2C9F4D : 0xFF1F7B3B);
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, buyBg);
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, 0x40FFFFFF);
        String label = "Купить за " + tier.price + "ж";
        int lw = font.m_92895_(label);
        int color = canAfford ? 0xFFFFFFFF : 0xFFAA8888;
        g.m_280056_(font, label, btnX + (btnW - lw) / 2, btnY + 10, color, true);
    }

    /**
     * Stub used for the placeholder top-level tabs (Жетоны, Классы,
     * Скоарборд). Renders a centered "Скоро будет" panel with a short
     * subtitle and a frame in the gold accent colour seen on the active
     * tab.
     */
    private void drawComingSoonTab(GuiGraphics g, int mx, int my,
                                    String heading, String subtext) {
        Font font = this.f_96547_;
        int top    = CONTENT_TOP;
        int bottom = this.f_96544_ - CONTENT_BOTTOM_PAD;

        // Center a frame up to 560×110 inside the scroll area, accent-coloured.
        int boxW = Math.min(560, this.f_96543_ - 80);
        int boxH = 110;
        int boxX = (this.f_96543_ - boxW) / 2;
        int boxY = top + Math.max(20, (bottom - top - boxH) / 2);

        int accent = 0xFFFFD040;          // gold — matches the active tab
        int panelBg = 0xC0101820;

        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, panelBg);
        g.m_280509_(boxX, boxY,                boxX + boxW, boxY + 2,           accent);
        g.m_280509_(boxX, boxY + boxH - 2,     boxX + boxW, boxY + boxH,        accent);

        // Heading.
        int hw = font.m_92895_(heading);
        g.m_280056_(font, heading, boxX + (boxW - hw) / 2,
                     boxY + 24, accent, true);

        // Sub-heading 'Скоро будет'.
        String hint = "Скоро будет";
        int hintW = font.m_92895_(hint);
        g.m_280056_(font, hint, boxX + (boxW - hintW) / 2,
                     boxY + 46, 0xFFE0E0E0, true);

        // Body subtext, wrapped at the box width minus padding.
        int textPad   = 16;
        int textMax   = boxW - textPad * 2;
        List<net.minecraft.util.FormattedCharSequence> lines =
                font.m_92923_(Component.m_237113_(subtext), textMax);
        int textY = boxY + 70;
        for (net.minecraft.util.FormattedCharSequence line : lines) {
            int lw = font.m_92724_(line);
            g.m_280649_(font, line, boxX + (boxW - lw) / 2, textY,
                         0xFFA0A0A0, false);
            textY += font.f_92710_ + 2;
        }
    }

    private void drawInventoryTab(GuiGraphics g, int mx, int my) {
        Font font = this.f_96547_;
        // Example: width 854 splits at 284 + 30 = 314. The case column ends at 300 and the skin
        // column starts at 328.
        int splitX = this.f_96543_ / 3 + 30;
        int leftX  = 24;
        int leftRight = splitX - 14;
        int rightX = invRightX();
        int rightRight = invRightEdge();

        // ── Column headers ──────────────────────────────────────────────────
        g.m_280056_(font, "Кейсы",  leftX,  CONTENT_TOP - 14, 0xFFFFD040, true);
        g.m_280056_(font, "Скины",  rightX, CONTENT_TOP - 14, 0xFFFFD040, true);
        g.m_280509_(splitX - 8, CONTENT_TOP - 4, splitX - 7, contentBottom(), 0x40FFFFFF);

        // ── Left column: cases ──────────────────────────────────────────────
        int caseY = CONTENT_TOP;
        boolean anyCases = false;
        for (CaseTier tier : CaseTier.values()) {
            int count = ShopState.caseCount(tier);
            if (count <= 0) continue;
            anyCases = true;
            drawCaseRow(g, font, tier, count, leftX, caseY, leftRight - leftX, mx, my);
            caseY += CASE_ROW_H + 4;
        }
        if (!anyCases) {
            g.m_280056_(font, "Нет кейсов. Купите в магазине.",
                         leftX + 8, caseY, 0xFF888888, false);
        }

        // ── Right column: header (search + sort + filter) + skins grid ──────
        InvHeader hdr = invHeader();
        drawSearchField(g, font, hdr, mx, my);
        drawHeaderButton(g, font, hdr.sortX, hdr.sortY, hdr.sortW, hdr.sortH,
                hdr.sortLabel, 0xFFFFFFFF,
                isOver(mx, my, hdr.sortX, hdr.sortY, hdr.sortW, hdr.sortH));
        int filterColor = rarityFilter == null ? 0xFFFFFFFF : rarityFilter.color;
        drawHeaderButton(g, font, hdr.filterX, hdr.filterY, hdr.filterW, hdr.filterH,
                hdr.filterLabel, filterColor,
                isOver(mx, my, hdr.filterX, hdr.filterY, hdr.filterW, hdr.filterH));

        List<Skin> ownedList = ownedSkinsCached();
        int gridContentRight = rightRight;
        int gridW    = gridContentRight - rightX;
        // The last column needs no trailing gap, hence the extra SKIN_TILE_GAP. Example: gridW 500
        // gives 514 / 126 = 4 columns, taking 4·112 + 3·14 = 490 px. At least one column is always
        // used, even when the area is narrower than a tile.
        int cols     = Math.max(1, (gridW + SKIN_TILE_GAP) / (SKIN_TILE + SKIN_TILE_GAP));
        int rowStep  = SKIN_TILE + SKIN_LABEL_H + SKIN_TILE_GAP;
        // Rows are rounded up, and the gap after the last row is dropped. Example: 9 skins in 4
        // columns gives 3 rows; with a 150 px row step that is 3·150 - 14 = 436 px.
        int rowsTotal = (ownedList.size() + cols - 1) / cols;
        int totalContentH = rowsTotal * rowStep - SKIN_TILE_GAP;
        int gridTop = invGridTop();
        int gridBottom = invGridBottom();
        int visibleH = Math.max(0, gridBottom - gridTop);
        int maxScroll = Math.max(0, totalContentH - visibleH);
        // The clamp runs every frame because resizing the window, filtering or selecting a skin
        // can shrink the maximum scroll below the stored value.
        if (scrollInv > maxScroll) scrollInv = maxScroll;
        if (scrollInv < 0)          scrollInv = 0;

        g.m_280588_(rightX - 4, gridTop - 2, gridContentRight + 4, gridBottom);
        for (int i = 0; i < ownedList.size(); i++) {
            int col = i % cols, row = i / cols;
            int sx = rightX + col * (SKIN_TILE + SKIN_TILE_GAP);
            int sy = gridTop + row * rowStep - scrollInv;
            if (sy + SKIN_TILE + SKIN_LABEL_H < gridTop || sy > gridBottom) continue;
            drawSkinTile(g, font, sx, sy, ownedList.get(i), mx, my);
        }
        g.m_280618_();

        if (ownedList.isEmpty()) {
            // The message separates owning no skins at all from having every skin hidden by the
            // search or the rarity filter.
            String msg = (searchQuery.isEmpty() && rarityFilter == null)
                    ? "Нет скинов. Откройте кейс."
                    : "Ничего не найдено по фильтрам.";
            g.m_280056_(font, msg, rightX + 8, gridTop + 6, 0xFF888888, false);
        }

        drawScrollbar(g, gridContentRight + 2, gridTop, gridBottom, totalContentH, scrollInv);

        // ── Right-side action panel for selected skin ───────────────────────
        if (selectedSkinId != null) {
            Skin sel = SkinRegistry.byId(selectedSkinId);
            // If the registry no longer knows the selected id, the panel is not drawn, but the
            // grid stays shortened.
            if (sel != null) drawSkinActions(g, font, sel, mx, my);
        }
    }

    // ── Inventory header: search + sort + filter ────────────────────────────

    /**
     * Per-resolution geometry of the controls above the skin grid. Computed
     * once per access so draw + click code agree.
     *
     * <p>Layout adapts to available width:
     * <ul>
     *   <li><b>Wide</b> (room for the minimum search width + sort + filter):
     *       all three controls sit on a single row — search grows up to
     *       {@link #SEARCH_PREF_W}, sort follows it and filter follows sort.</li>
     *   <li><b>Narrow</b>: search takes the whole top row,
     *       sort + filter move to a second row beneath, with filter
     *       right-aligned where it fits.</li>
     * </ul>
     * {@link #totalH} is the height of the whole header band; the grid
     * below derives its top from it.
     */
    private static final class InvHeader {
        static final int SEARCH_PREF_W = 200;
        static final int SEARCH_MIN_W  = 110;
        static final int SEARCH_H      = 22;
        static final int BTN_H         = 22;
        static final int GAP           = 8;
        static final int ROW_GAP       = 4;
        final int searchX, searchY, searchW, searchH;
        final int sortX, sortY, sortW, sortH;
        final int filterX, filterY, filterW, filterH;
        final int totalH;            // top→bottom across both rows
        final String sortLabel;
        final String filterLabel;

        /**
         * This is rebuilt from the current sort mode and filter on every call, so the button
         * widths follow the label text as soon as the mode changes.
         */
        InvHeader(Font font, int rightX, int rightEdge, SortMode sort, Rarity rf) {
            sortLabel = "Сортировка: " + sort.label;
            sortW     = font.m_92895_(sortLabel) + 16;
            filterLabel = "Редкость: " + (rf == null ? "Все" : rf.displayName);
            filterW     = font.m_92895_(filterLabel) + 16;
            searchH   = SEARCH_H;
            sortH     = BTN_H;
            filterH   = BTN_H;
            int rowAvail = Math.max(0, rightEdge - rightX);
            // All three controls fit on one row only when the search box can keep at least
            // SEARCH_MIN_W.
            int singleRowMin = SEARCH_MIN_W + GAP + sortW + GAP + filterW;
            searchY = CONTENT_TOP + 4;
            searchX = rightX;
            if (rowAvail >= singleRowMin) {
                // Search takes whatever the row has left after the two buttons, capped at
                // SEARCH_PREF_W. Example: rowAvail 500, sortW 150 and filterW 120 give min(200,
                // 500 - 150 - 120 - 16) = 200.
                int idealSearch = Math.min(SEARCH_PREF_W, rowAvail - sortW - filterW - GAP * 2);
                searchW = Math.max(SEARCH_MIN_W, idealSearch);
                sortY   = searchY;
                filterY = searchY;
                sortX   = searchX + searchW + GAP;
                filterX = sortX + sortW + GAP;
                totalH  = SEARCH_H;
            } else {
                searchW = rowAvail;
                sortY   = searchY + SEARCH_H + ROW_GAP;
                filterY = sortY;
                sortX   = rightX;
                int proposedFilterX = rightEdge - filterW;
                // The filter button is right-aligned but never moved left past the end of the sort
                // button plus GAP, even if that pushes it beyond rightEdge.
                filterX = Math.max(rightX + sortW + GAP, proposedFilterX);
                // Two rows: 22 + 22 + 4 = 48 px.
                totalH  = SEARCH_H * 2 + ROW_GAP;
            }
        }
    }

    private InvHeader invHeader() {
        return new InvHeader(this.f_96547_, invRightX(), invRightEdge(), sortMode, rarityFilter);
    }

    /** Search text field rendering. */
    private void drawSearchField(GuiGraphics g, Font font, InvHeader hdr, int mx, int my) {
        int x = hdr.searchX, y = hdr.searchY, w = hdr.searchW, h = hdr.searchH;
        boolean hovered = isOver(mx, my, x, y, w, h);
        int bg     = searchFocused ? 0xFF202A38 : (hovered ? 0xFF182230 : 0xFF101820);
        int border = searchFocused ? 0xFFFFD040 : (hovered ? 0xFF80808C : 0xFF404040);
        g.m_280509_(x, y, x + w, y + h, bg);
        // 1px border on all four sides
        g.m_280509_(x, y,         x + w, y + 1, border);
        g.m_280509_(x, y + h - 1, x + w, y + h, border);
        g.m_280509_(x, y,         x + 1, y + h, border);
        g.m_280509_(x + w - 1, y, x + w, y + h, border);

        int textX = x + 6;
        // Text is centred by an 8 px line height: a 22 px field gives an offset of 7.
        int textY = y + (h - 8) / 2;
        int textMaxW = w - 12;
        if (searchQuery.isEmpty() && !searchFocused) {
            g.m_280056_(font, "Поиск...", textX, textY, 0xFF606878, false);
        } else {
            // Keep the tail of the query visible; blinking caret when focused.
            String visible = searchQuery;
            // Leading characters are dropped until the tail fits, so the end of the query and the
            // caret stay visible. The length check ends the loop on an empty string.
            while (font.m_92895_(visible) > textMaxW && visible.length() > 0) {
                visible = visible.substring(1);
            }
            g.m_280056_(font, visible, textX, textY, 0xFFFFFFFF, false);
            // The caret shows during every other 500 ms interval.
            if (searchFocused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
                int caretX = textX + font.m_92895_(visible);
                g.m_280509_(caretX, y + 4, caretX + 1, y + h - 4, 0xFFFFD040);
            }
        }
    }

    /** Generic small header button (sort + filter). */
    private void drawHeaderButton(GuiGraphics g, Font font, int x, int y, int w, int h,
                                  String label, int textColor, boolean hovered) {
        int bg     = hovered ? 0xFF222C38 : 0xFF101820;
        int border = hovered ? 0xFFFFD040 : 0xFF404040;
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y,         x + w, y + 1, border);
        g.m_280509_(x, y + h - 1, x + w, y + h, border);
        g.m_280509_(x, y,         x + 1, y + h, border);
        g.m_280509_(x + w - 1, y, x + w, y + h, border);
        int lw = font.m_92895_(label);
        g.m_280056_(font, label, x + (w - lw) / 2, y + (h - 8) / 2, textColor, true);
    }

    private void drawCaseRow(GuiGraphics g, Font font, CaseTier tier, int count,
                              int x, int y, int w, int mx, int my) {
        int newCount = ShopState.newCaseCount(tier);
        boolean isNew = newCount > 0;
        boolean selected = tier.equals(selectedCase);
        boolean hover = isOver(mx, my, x, y, w, CASE_ROW_H);
        // Selected and hovered rows get lighter backgrounds.
        int bg = selected ? 0xFF233040 : (hover ? 0xFF1A1A1A : 0xFF0F0F0F);
        g.m_280509_(x, y, x + w, y + CASE_ROW_H, bg);
        // Tier-coloured left stripe.
        g.m_280509_(x, y, x + 3, y + CASE_ROW_H, tier.color);

        // Mini-icon
        int iconCY = y + 16;
        ItemIconDraw.drawScaled(g, tier.iconItemId, x + 22, iconCY, 1.6f);

        int titleX = x + 40;
        // The title always gets at least 20 px, even when the row is very narrow.
        int titleMaxW = Math.max(20, (x + w) - titleX - 8);
        String title = tier.displayName;
        if (font.m_92895_(title) > titleMaxW) {
            title = font.m_92834_(title, titleMaxW);
        }
        g.m_280056_(font, title, titleX, y + 6, 0xFFFFFFFF, true);
        String countText = "× " + count;
        g.m_280056_(font, countText, titleX, y + CASE_ROW_H - 14, 0xFFCCCCCC, false);

        // Open button on the right of the row.
        int btnW = 64, btnH = 18;
        int btnX = x + w - btnW - 6;
        int btnY = y + CASE_ROW_H - btnH - 5;
        boolean openHover = isOver(mx, my, btnX, btnY, btnW, btnH);
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH,
                openHover ? 0xFF2C9F4D : 0xFF1F7B3B);
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, 0x60FFFFFF);
        String openLabel = "Открыть";
        int lw = font.m_92895_(openLabel);
        g.m_280056_(font, openLabel, btnX + (btnW - lw) / 2, btnY + 5, 0xFFFFFFFF, true);

        // «NEW×N» badge in the top-right corner of the row, for case
        // types with one or more new items.
        if (isNew) {
            drawBadge(g, font, x + w - 12, y + 6, newCount);
        }
    }

    /**
     * Builds the list of owned skins that pass the rarity filter and the
     * active {@link #searchQuery}, sorted by the active sort mode. A skin
     * matches the query when one of these contains it (case-insensitive):
     *   <ul>
     *     <li>display name</li>
     *     <li>gun display name ("AK-12", "AWM", …)</li>
     *     <li>gun search aliases («автомат», «снайперка», «пулемет», …)</li>
     *     <li>rarity display name</li>
     *   </ul>
     * An empty query matches every skin.
     */
    private List<Skin> collectOwnedSkins() {
        List<Skin> list = new ArrayList<>();
        // Matching trims and lowercases with Locale.ROOT. The stored searchQuery keeps exactly
        // what was typed, leading and trailing spaces included.
        String q = searchQuery == null ? "" : searchQuery.trim().toLowerCase(java.util.Locale.ROOT);
        for (String id : ShopState.ownedSkins) {
            Skin s = SkinRegistry.byId(id);
            if (s == null) continue;
            // Rarity filter (null = show all rarities).
            if (rarityFilter != null && s.rarity != rarityFilter) continue;

            // Search query — substring across (name + gun display name +
            // gun category aliases + rarity label). All lowered for
            // case-insensitive substring matching.
            if (!q.isEmpty()) {
                // Fields are joined with two spaces, so a query without spaces can never match
                // across the boundary of two fields. The query is trimmed, but a space inside it
                // is kept.
                String hay = (s.displayName + "  "
                        + gunDisplayName(s.gunId) + "  "
                        + gunSearchAliases(s.gunId) + "  "
                        + s.rarity.displayName).toLowerCase(java.util.Locale.ROOT);
                if (!hay.contains(q)) continue;
            }

            list.add(s);
        }
        list.sort(activeComparator());
        return list;
    }

    private Comparator<Skin> activeComparator() {
        switch (sortMode) {
            case RARITY_ASC -> {
                return Comparator.<Skin>comparingInt(s -> s.rarity.ordinal())
                                 .thenComparing(s -> s.displayName);
            }
            case NAME_AZ -> {
                return Comparator.<Skin, String>comparing(s -> s.displayName);
            }
            case GUN -> {
                // A null gunId sorts as an empty string, so those skins come first.
                return Comparator.<Skin, String>comparing(s -> s.gunId == null ? "" : s.gunId)
                                 .thenComparingInt(s -> -s.rarity.ordinal())
                                 .thenComparing(s -> s.displayName);
            }
            // RARITY_DESC and any unlisted mode put higher rarity ordinals first, with ties sorted
            // by name.
            default -> {
                return Comparator.<Skin>comparingInt(s -> -s.rarity.ordinal())
                                 .thenComparing(s -> s.displayName);
            }
        }
    }

    /**
     * Draws a single skin tile: 112×112 panel containing a large item icon,
     * with the rarity and skin name under it. Outline colour = rarity;
     * hovered and selected tiles get a thicker outline, selected tiles also
     * a lighter background.
     *
     * <p>When the skin is currently equipped in its gun's slot, the tile
     * gets a <b>thicker green outline</b> (instead of the rarity colour)
     * and a small green "Экипировано" badge above the bottom edge.
     */
    private void drawSkinTile(GuiGraphics g, Font font, int x, int y, Skin skin, int mx, int my) {
        boolean hover    = isOver(mx, my, x, y, SKIN_TILE, SKIN_TILE);
        boolean selected = skin.id.equals(selectedSkinId);
        boolean equipped = ShopState.isEquipped(skin);
        boolean isNew    = ShopState.newSkinIds.contains(skin.id);

        // Tile background: rarity tint at low alpha.
        int border = skin.rarity.color;
        int bg = selected ? 0xFF222F40 : 0xFF101010;
        g.m_280509_(x, y, x + SKIN_TILE, y + SKIN_TILE, bg);
        int tint = (border & 0x00FFFFFF) | 0x18000000;
        g.m_280509_(x + 2, y + 2, x + SKIN_TILE - 2, y + SKIN_TILE - 2, tint);
        // Outline: green if equipped, rarity for the rest.
        int bColor = equipped ? 0xFF2BD773 : border;
        // Outline priority: equipped (4 px, green) wins over selected (3), which wins over hovered
        // (2); otherwise 1 px in the rarity colour.
        int bw     = equipped ? 4 : (selected ? 3 : (hover ? 2 : 1));
        g.m_280509_(x,                       y,                       x + SKIN_TILE,     y + bw,            bColor);
        g.m_280509_(x,                       y + SKIN_TILE - bw,      x + SKIN_TILE,     y + SKIN_TILE,     bColor);
        g.m_280509_(x,                       y,                       x + bw,            y + SKIN_TILE,     bColor);
        g.m_280509_(x + SKIN_TILE - bw,      y,                       x + SKIN_TILE,     y + SKIN_TILE,     bColor);

        // Rarity FX behind the item.
        long now = System.currentTimeMillis();
        RarityFx.drawTileFx(g, skin.rarity,
                x + SKIN_TILE / 2.0f,
                y + SKIN_TILE / 2.0f,
                50.0f, now);

        // Big item icon, drawn with the skin's model data.
        ItemIconDraw.drawScaled(g, skin.itemId, skin.customModelData,
                skin.meleeWeaponId,
                x + SKIN_TILE / 2.0f, y + SKIN_TILE / 2.0f, 6.0f);

        // Green «Экипировано» badge in the bottom-center. Drawn on top
        // of the icon so it stays readable regardless of tile contents.
        if (equipped) {
            String equippedText = "Экипировано";
            int badgeH  = 14;
            int badgeY  = y + SKIN_TILE - badgeH - 4;
            int badgeX0 = x + 4;
            int badgeX1 = x + SKIN_TILE - 4;
            g.m_280509_(badgeX0, badgeY, badgeX1, badgeY + badgeH, 0xCC0E5E2A);
            g.m_280509_(badgeX0, badgeY, badgeX1, badgeY + 1,      0xFF2BD773);
            int eqW = font.m_92895_(equippedText);
            g.m_280056_(font, equippedText, x + (SKIN_TILE - eqW) / 2,
                         badgeY + 3, 0xFFFFFFFF, true);
        }

        // «NEW» badge in the top-left for unseen items.
        if (isNew) drawBadge(g, font, x + 8, y + 8, 1);

        // Caption below the tile: rarity (in rarity colour) and skin name,
        // each centred; the name is truncated to fit the tile width.
        int captionW      = SKIN_TILE - 4;
        int captionTopY   = y + SKIN_TILE + 3;
        // Two 11 px caption lines fit inside SKIN_LABEL_H, which is reserved below each tile in
        // the row step.
        int captionLineH  = 11;
        String rarityLabel = "(" + skin.rarity.displayName + ")";
        int rw = font.m_92895_(rarityLabel);
        g.m_280056_(font, rarityLabel, x + (SKIN_TILE - rw) / 2,
                     captionTopY, skin.rarity.color, false);

        String nameLabel = skin.displayName;
        if (font.m_92895_(nameLabel) > captionW) {
            nameLabel = font.m_92834_(nameLabel, captionW);
        }
        int nw = font.m_92895_(nameLabel);
        g.m_280056_(font, nameLabel, x + (SKIN_TILE - nw) / 2,
                     captionTopY + captionLineH, 0xFFE0E0E0, false);
    }

    /**
     * Geometry of the bottom-right skin-actions popup. Computed once per
     * call so the click hit-test and the draw always agree.
     *
     * <p>The panel holds a preview, the skin name and a status line, a
     * close button in the top-right corner and a bottom row with the two
     * action buttons (Экипировать / Снять скин and Продать).
     */
    private static final class ActionRect {
        final int x, y, w, h;
        final int previewSize, previewX, previewY;
        final int closeX, closeY, closeW, closeH;
        final int btnY, btnW, btnH, equipX, sellX;
        ActionRect(int screenW, int screenH) {
            this.w = ACTION_W;
            this.h = ACTION_H;
            this.x = screenW - w - ACTION_PAD_RIGHT;
            this.y = screenH - h - ACTION_PAD_BOTTOM;
            this.previewSize = 88;
            this.previewX = x + 10;
            this.previewY = y + (h - previewSize) / 2;
            this.closeW = 18;
            this.closeH = 18;
            this.closeX = x + w - closeW - 4;
            this.closeY = y + 4;
            // Two buttons side by side on the bottom row, right of the preview.
            this.btnY  = y + h - 30;
            this.btnW  = 120;
            this.btnH  = 22;
            this.equipX = previewX + previewSize + 10;
            this.sellX  = x + w - btnW - 8;
        }
        boolean contains(int mx, int my) {
            // The hit box is 2 px wider on every side, matching the dark frame drawn around the
            // panel. A click on that frame is taken by the panel and does not fall through to the
            // grid below.
            return mx >= x - 2 && mx < x + w + 2 && my >= y - 2 && my < y + h + 2;
        }
    }

    private ActionRect actionRect() { return new ActionRect(this.f_96543_, this.f_96544_); }

    /** See {@link ActionRect} for the layout description. */
    private void drawSkinActions(GuiGraphics g, Font font, Skin skin, int mx, int my) {
        ActionRect rect = actionRect();
        // Outer edge / drop shadow.
        g.m_280509_(rect.x - 2, rect.y - 2, rect.x + rect.w + 2, rect.y + rect.h + 2, 0xEE000000);
        g.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, 0xF20E1622);
        // Top accent in skin's rarity colour.
        g.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + 2, skin.rarity.color);

        // Preview thumbnail: dark backplate + faint rarity tint + border.
        g.m_280509_(rect.previewX, rect.previewY,
               rect.previewX + rect.previewSize, rect.previewY + rect.previewSize,
               0xFF000000);
        int tint = (skin.rarity.color & 0x00FFFFFF) | 0x22000000;
        g.m_280509_(rect.previewX + 1, rect.previewY + 1,
               rect.previewX + rect.previewSize - 1, rect.previewY + rect.previewSize - 1,
               tint);
        g.m_280509_(rect.previewX, rect.previewY,
               rect.previewX + rect.previewSize, rect.previewY + 1,
               skin.rarity.color);
        ItemIconDraw.drawScaled(g, skin.itemId, skin.customModelData,
                skin.meleeWeaponId,
                rect.previewX + rect.previewSize / 2.0f,
                rect.previewY + rect.previewSize / 2.0f, 5.0f);

        // ── Text column ────────────────────────────────────────────────────
        int textLeft  = rect.previewX + rect.previewSize + 10;
        int textRight = rect.closeX - 6;
        int textBoxW  = Math.max(20, textRight - textLeft);

        // Skin name + rarity (accent colour at the top).
        String name = "(" + skin.rarity.displayName + ") " + skin.displayName;
        if (font.m_92895_(name) > textBoxW) name = font.m_92834_(name, textBoxW);
        g.m_280056_(font, name, textLeft, rect.y + 10, skin.rarity.color, true);

        // Single status line — «выбран этот скин» if currently equipped,
        // «выберите или продайте» otherwise.
        boolean equipped = ShopState.isEquipped(skin);
        String gunLabel = gunDisplayName(skin.gunId);
        String status;
        if (equipped) status = "Слот " + gunLabel + ": » выбран этот скин";
        else          status = "Слот " + gunLabel + ": выберите или продайте";
        if (font.m_92895_(status) > textBoxW) status = font.m_92834_(status, textBoxW);
        g.m_280056_(font, status, textLeft, rect.y + 26,
                equipped ? 0xFF2BD773 : 0xFFAAAAAA, false);

        // Close «X» in the top-right corner.
        boolean closeHover = isOver(mx, my, rect.closeX, rect.closeY, rect.closeW, rect.closeH);
        g.m_280509_(rect.closeX, rect.closeY, rect.closeX + rect.closeW, rect.closeY + rect.closeH,
               closeHover ? 0xFF552222 : 0xFF301010);
        int xw = font.m_92895_("X");
        g.m_280056_(font, "X", rect.closeX + (rect.closeW - xw) / 2, rect.closeY + 5, 0xFFFFFFFF, true);

        // Equip / Unequip toggle.
        boolean equipHover = isOver(mx, my, rect.equipX, rect.btnY, rect.btnW, rect.btnH);
        int eqBg = equipped
                ? (equipHover ? 0xFFB8772A : 0xFF8C5614)   // amber = "this will unequip"
                : (equipHover ? 0xFF2C7E4D : 0xFF1F6238);   // green = "this will equip"
        g.m_280509_(rect.equipX, rect.btnY, rect.equipX + rect.btnW, rect.btnY + rect.btnH, eqBg);
        String eqText = equipped ? "Снять скин" : "Экипировать";
        int ew = font.m_92895_(eqText);
        g.m_280056_(font, eqText, rect.equipX + (rect.btnW - ew) / 2, rect.btnY + 7, 0xFFFFFFFF, true);

        // Sell button.
        boolean sellHover = isOver(mx, my, rect.sellX, rect.btnY, rect.btnW, rect.btnH);
        g.m_280509_(rect.sellX, rect.btnY, rect.sellX + rect.btnW, rect.btnY + rect.btnH,
               sellHover ? 0xFFA02C2C : 0xFF801E1E);
        // The minimum of 10 applies after rounding. A multiplier of 1.0 gives round(240) = 240. A
        // multiplier of 0.02 gives round(4.8) = 5, which is raised to 10.
        int sellPrice = Math.max(10, Math.round(400.0f * skin.rarity.sellMultiplier * 0.60f));
        String sellText = "Продать " + sellPrice + "ж";
        int sw = font.m_92895_(sellText);
        g.m_280056_(font, sellText, rect.sellX + (rect.btnW - sw) / 2, rect.btnY + 7, 0xFFFFFFFF, true);
    }

    private static String gunDisplayName(String gunId) {
        // A skin without a gun id shows a generic word in the status line and search text.
        if (gunId == null) return "оружие";
        return switch (gunId) {
            case "ak_12"   -> "AK-12";
            case "qbz_191" -> "QBZ-191";
            case "awm"     -> "AWM";
            case "m_60"    -> "M60";
            case "knife"   -> "Нож";
            // Unknown ids are uppercased with Locale.ROOT so the result does not depend on the
            // player's language settings.
            default        -> gunId.toUpperCase(java.util.Locale.ROOT);
        };
    }

    /**
     * Extra search aliases: the gun category plus a few common synonyms
     * so a player can find their AK by typing «авто» or «rifle» etc.
     */
    private static String gunSearchAliases(String gunId) {
        if (gunId == null) return "";
        return switch (gunId) {
            case "ak_12"   -> "автомат rifle";
            case "qbz_191" -> "автомат rifle";
            case "awm"     -> "снайперка снайпер sniper винтовка";
            case "m_60"    -> "пулемёт пулемет lmg";
            case "knife"   -> "нож холодное melee blade";
            default        -> "";
        };
    }

    private void drawScrollbar(GuiGraphics g, int x, int top, int bottom,
                                int contentH, int scroll) {
        int trackH = bottom - top;
        if (contentH <= trackH) return;
        g.m_280509_(x, top, x + SCROLLBAR_W, bottom, 0x40000000);
        float frac = (float) trackH / contentH;
        int thumbH = Math.max(20, (int) (trackH * frac));
        // The early return for content that fits also keeps (contentH - trackH) above zero here.
        // Example: a 300 px track with 600 px of content gives a 150 px thumb; a scroll of 150 out
        // of a maximum of 300 puts the thumb 75 px below the top.
        int thumbY = top + (int) ((trackH - thumbH) * ((float) scroll / (contentH - trackH)));
        g.m_280509_(x, thumbY, x + SCROLLBAR_W, thumbY + thumbH, 0xFF606A78);
        g.m_280509_(x, thumbY, x + SCROLLBAR_W, thumbY + 1, 0xFF8090A0);
    }

    /**
     * Returns the total scrollable-content height for the currently active
     * tab. Used by both {@link #m_6050_} and the drag-thumb handler
     * so the scrolling math is shared and consistent across the Shop and
     * Inventory tabs. For the placeholder tabs (Жетоны / Классы /
     * Скоарборд) returns {@code 0} so the scrollbar logic short-circuits
     * — these tabs show static "Скоро будет" content and have
     * no scrollable list.
     */
    private int activeScrollTotalH() {
        // Returning 0 makes every scroll path treat these tabs as fully visible.
        if (tab == Tab.TOKENS || tab == Tab.CLASSES || tab == Tab.SCOREBOARD) {
            // Placeholder tabs have no scrollable content.
            return 0;
        }
        if (tab == Tab.SHOP) {
            return CaseTier.values().length * (SHOP_CARD_H + SHOP_CARD_GAP) - SHOP_CARD_GAP;
        }
        int contentRight = invRightEdge();
        int rightX = invRightX();
        int gridW    = contentRight - rightX;
        int cols     = Math.max(1, (gridW + SKIN_TILE_GAP) / (SKIN_TILE + SKIN_TILE_GAP));
        int rowStep  = SKIN_TILE + SKIN_LABEL_H + SKIN_TILE_GAP;
        // Rows * (tile + caption + gap) minus the trailing gap on the last row.
        List<Skin> owned = ownedSkinsCached();
        int rowsTotal = (owned.size() + cols - 1) / cols;
        return rowsTotal * rowStep - SKIN_TILE_GAP;
    }

    /**
     * Viewport height of the scrollable area on the active tab. Mirrors
     * {@link #activeScrollTotalH()} so the wheel max and the click
     * handler compute identical limits on every tab.
     */
    private int activeVisibleH() {
        // Placeholder tabs fall through to the inventory height; with a total of 0, their maximum
        // scroll is still 0.
        if (tab == Tab.SHOP) return contentHeight();
        return invVisibleH();
    }

    /** Resolves the y of the scroll-area's top edge on the active tab. */
    private int activeTrackTop() {
        return tab == Tab.SHOP ? CONTENT_TOP : invGridTop();
    }

    /** Resolves the y of the scroll-area's bottom edge on the active tab. */
    private int activeTrackBottom() {
        return tab == Tab.SHOP ? contentBottom() : invGridBottom();
    }

    private int activeScroll() {
        return tab == Tab.SHOP ? scrollShop : scrollInv;
    }

    private void setActiveScroll(int value) {
        if (tab == Tab.SHOP) scrollShop = value; else scrollInv = value;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int totalH = activeScrollTotalH();
        int max = Math.max(0, totalH - activeVisibleH());
        // Returning false when there is nothing to scroll leaves the wheel event to the
        // superclass.
        if (max <= 0) return false;
        // Each unit of wheel delta moves 30 px. A positive delta scrolls toward the top.
        int next = activeScroll() - (int) (delta * 30);
        if (next < 0)   next = 0;
        if (next > max) next = max;
        setActiveScroll(next);
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button is handled here; other buttons go to the superclass.
        if (button != 0) return super.m_6375_(mx, my, button);
        // While the reveal overlay is showing, every left click goes to it and nothing underneath
        // can be hit.
        if (CaseRevealOverlay.isActive()) { CaseRevealOverlay.confirmClick(); return true; }

        Font font = this.f_96547_;
        int tabY = 18;
        int tabSpacing = 12;
        // These widths and positions must stay identical to drawHeader, or the clickable tabs
        // drift away from the drawn ones.
        int shopW = font.m_92895_("Магазин") + 30;
        int invX  = 24 + shopW + tabSpacing;
        int invW  = font.m_92895_("Инвентарь") + 30;

        // Layout of the placeholder tabs — must mirror drawHeader.
        int tokensX = invX + invW + tabSpacing;
        int tokensW = font.m_92895_("Жетоны") + 30;
        int classesX = tokensX + tokensW + tabSpacing;
        int classesW = font.m_92895_("Классы") + 30;
        int scoreX = classesX + classesW + tabSpacing;
        int scoreW = font.m_92895_("Скоарборд") + 30;

        if (isOver((int) mx, (int) my, 24, tabY, shopW, TAB_H)) {
            tab = Tab.SHOP; searchFocused = false;
            SoundHelper.click();
            return true;
        }
        if (isOver((int) mx, (int) my, invX, tabY, invW, TAB_H)) {
            tab = Tab.INVENTORY;
            SoundHelper.click();
            // Tells the server the new items have been seen.
            if (ShopState.totalNewItems() > 0) {
                Network.CHANNEL.sendToServer(new MarkInventorySeenPacket());
            }
            return true;
        }
        if (isOver((int) mx, (int) my, tokensX, tabY, tokensW, TAB_H)) {
            tab = Tab.TOKENS; searchFocused = false;
            SoundHelper.click();
            return true;
        }
        if (isOver((int) mx, (int) my, classesX, tabY, classesW, TAB_H)) {
            tab = Tab.CLASSES; searchFocused = false;
            SoundHelper.click();
            return true;
        }
        if (isOver((int) mx, (int) my, scoreX, tabY, scoreW, TAB_H)) {
            tab = Tab.SCOREBOARD; searchFocused = false;
            SoundHelper.click();
            return true;
        }

        // Action panel has priority over everything else while open.
        if (tab == Tab.INVENTORY && selectedSkinId != null) {
            ActionRect rect = actionRect();
            if (rect.contains((int) mx, (int) my)) {
                handleActionPanelClick((int) mx, (int) my, rect);
                return true;
            }
        }

        // Active tab's scrollbar.
        int sbX = this.f_96543_ - 24 - SCROLLBAR_W - 2;
        int trackTop = activeTrackTop();
        int trackBot = activeTrackBottom();
        // The x range matches where drawScrollbar draws on both tabs, and both ends are inclusive.
        // Tabs whose content fits their track (including the placeholder tabs, whose total is 0)
        // fall through to the content click handlers.
        if (mx >= sbX && mx <= sbX + SCROLLBAR_W
                && my >= trackTop && my <= trackBot) {
            int totalH = activeScrollTotalH();
            int trackH = trackBot - trackTop;
            if (totalH > trackH) {
                int max = totalH - trackH;
                int rel = (int) my - trackTop;
                // The pointer position maps straight to scroll along the track. For example, 100
                // px down a 400 px track with a maximum scroll of 800 gives a scroll of 200. The
                // click jumps to that spot rather than grabbing the thumb.
                int target = (int) ((float) rel / trackH * max);
                if (target < 0)   target = 0;
                if (target > max) target = max;
                setActiveScroll(target);
                draggingScrollbar = true;
                return true;
            }
        }

        if (tab == Tab.SHOP)      return handleShopClick((int) mx, (int) my);
        if (tab == Tab.TOKENS
                || tab == Tab.CLASSES
                || tab == Tab.SCOREBOARD) return false; // placeholder tabs have no hit targets
        return handleInventoryClick((int) mx, (int) my);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Dragging continues only while the flag set by a scrollbar click is on. While it is on,
        // the drag event is consumed even if the content no longer needs scrolling.
        if (draggingScrollbar) {
            int totalH = activeScrollTotalH();
            int trackTop = activeTrackTop();
            int trackBot = activeTrackBottom();
            int trackH = trackBot - trackTop;
            if (totalH > trackH) {
                int max = totalH - trackH;
                int rel = (int) my - trackTop;
                int target = (int) ((float) rel / trackH * max);
                if (target < 0)   target = 0;
                if (target > max) target = max;
                setActiveScroll(target);
            }
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // The flag is cleared on release of any button.
        draggingScrollbar = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * Routes printable characters to the search field while it is focused
     * on the Inventory tab. Keeps overflow guarded by {@link #SEARCH_MAX_LEN}.
     */
    @Override
    public boolean m_5534_(char c, int mods) {
        // Control characters below 0x20 and DEL are rejected. Once the query holds SEARCH_MAX_LEN
        // characters, further characters go to the superclass.
        if (tab == Tab.INVENTORY && searchFocused && c >= 0x20 && c != 0x7F) {
            if (searchQuery.length() < SEARCH_MAX_LEN) {
                searchQuery += c;
                // Every change to the query starts the list at the top and forces a rebuild of the
                // filtered list.
                scrollInv = 0;
                invalidateOwnedCache();
                return true;
            }
        }
        return super.m_5534_(c, mods);
    }

    /** Routes Backspace / Delete / Esc / Enter / Ctrl+V / Ctrl+A to the search field while focused. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (tab == Tab.INVENTORY && searchFocused) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!searchQuery.isEmpty()) {
                    // This removes one UTF-16 char, so a character made of a surrogate pair needs
                    // two presses.
                    searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                    scrollInv = 0;
                    invalidateOwnedCache();
                }
                return true;
            }
            if (key == GLFW.GLFW_KEY_DELETE) {
                // Delete clears the whole query, not one character.
                if (!searchQuery.isEmpty()) {
                    searchQuery = "";
                    scrollInv = 0;
                    invalidateOwnedCache();
                }
                return true;
            }
            // Escape is consumed while the field is focused. The first press only leaves the
            // field; the screen's own Escape handling runs only once focus is gone.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                searchFocused = false;
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                // Enter просто снимает фокус с поля.
                searchFocused = false;
                return true;
            }
            // Ctrl+V — вставить из системного буфера.
            if (key == GLFW.GLFW_KEY_V && (mods & GLFW.GLFW_MOD_CONTROL) != 0) {
                String pasted = Minecraft.m_91087_().f_91068_.m_90876_();
                if (pasted != null && !pasted.isEmpty()) {
                    int room = SEARCH_MAX_LEN - searchQuery.length();
                    if (room > 0) {
                        StringBuilder sb = new StringBuilder();
                        // Control characters in the clipboard text are skipped, and copying stops
                        // once the remaining room is filled. Example: with 30 characters already
                        // typed, only the first 2 accepted characters are added.
                        for (int i = 0; i < pasted.length() && sb.length() < room; i++) {
                            char ch = pasted.charAt(i);
                            if (ch >= 0x20 && ch != 0x7F) sb.append(ch);
                        }
                        if (sb.length() > 0) {
                            searchQuery = searchQuery + sb;
                            scrollInv = 0;
                            invalidateOwnedCache();
                        }
                    }
                }
                return true;
            }
            // Ctrl+A — игнорируется.
            if (key == GLFW.GLFW_KEY_A && (mods & GLFW.GLFW_MOD_CONTROL) != 0) {
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    private boolean handleShopClick(int mx, int my) {
        CaseTier[] tiers = CaseTier.values();
        int contentLeft  = 24;
        int contentRight = this.f_96543_ - 24 - SCROLLBAR_W - 4;
        int contentW     = contentRight - contentLeft;
        int btnW = 130, btnH = 28;
        for (int i = 0; i < tiers.length; i++) {
            int y = CONTENT_TOP + i * (SHOP_CARD_H + SHOP_CARD_GAP) - scrollShop;
            // The visibility test mirrors drawShopTab, so a card scrolled out of view cannot be
            // bought.
            if (y + SHOP_CARD_H < CONTENT_TOP || y > contentBottom()) continue;
            int btnX = contentLeft + contentW - btnW - 14;
            int btnY = y + (SHOP_CARD_H - btnH) / 2;
            if (isOver(mx, my, btnX, btnY, btnW, btnH)) {
                // The buy packet is sent only when the local token count covers the price.
                // Otherwise a toast names the shortfall: price 500 with 320 tokens reports 180.
                if (ShopState.tokens >= tiers[i].price) {
                    Network.CHANNEL.sendToServer(new BuyCasePacket(tiers[i].id));
                    SoundHelper.confirm();
                } else {
                    SoundHelper.deny();
                    int missing = tiers[i].price - ShopState.tokens;
                    ToastQueue.error("Недостаточно жетонов",
                            "Нужно ещё " + missing + "ж для «" + tiers[i].displayName + "»");
                }
                return true;
            }
        }
        return false;
    }

    private boolean handleInventoryClick(int mx, int my) {
        // Action panel: close / equip / sell.
        if (selectedSkinId != null) {
            ActionRect rect = actionRect();
            if (rect.contains(mx, my)) {
                handleActionPanelClick(mx, my, rect);
                return true;
            }
        }

        // Inventory header: search box + sort + filter.
        InvHeader hdr = invHeader();
        if (isOver(mx, my, hdr.searchX, hdr.searchY, hdr.searchW, hdr.searchH)) {
            searchFocused = true;
            SoundHelper.click();
            return true;
        }
        if (isOver(mx, my, hdr.sortX, hdr.sortY, hdr.sortW, hdr.sortH)) {
            sortMode = sortMode.next();
            invalidateOwnedCache();
            scrollInv = 0;
            searchFocused = false;
            SoundHelper.click();
            return true;
        }
        if (isOver(mx, my, hdr.filterX, hdr.filterY, hdr.filterW, hdr.filterH)) {
            cycleRarityFilter();
            searchFocused = false;
            SoundHelper.click();
            return true;
        }
        // Any other click drops search focus.
        searchFocused = false;

        int splitX = this.f_96543_ / 3 + 30;
        int leftX  = 24;
        int leftRight = splitX - 14;
        int rightX = invRightX();
        int rightRight = invRightEdge();

        // Left column: open click / row select.
        int caseY = CONTENT_TOP;
        // Only tiers with at least one case take a row, stacked the same way drawInventoryTab
        // draws them.
        for (CaseTier tier : CaseTier.values()) {
            int count = ShopState.caseCount(tier);
            if (count <= 0) continue;
            int rowW = leftRight - leftX;
            int btnW = 64, btnH = 18;
            int btnX = leftX + rowW - btnW - 6;
            int btnY = caseY + CASE_ROW_H - btnH - 5;
            // The Open button lies inside the row, so it is tested before the row itself.
            if (isOver(mx, my, btnX, btnY, btnW, btnH)) {
                Network.CHANNEL.sendToServer(new OpenCasePacket(tier.id));
                SoundHelper.confirm();
                return true;
            }
            if (isOver(mx, my, leftX, caseY, rowW, CASE_ROW_H)) {
                selectedCase = tier;
                return true;
            }
            caseY += CASE_ROW_H + 4;
        }

        // Right column: skin tile click → select + open action panel.
        List<Skin> skins = ownedSkinsCached();
        int gridW = rightRight - rightX;
        int cols  = Math.max(1, (gridW + SKIN_TILE_GAP) / (SKIN_TILE + SKIN_TILE_GAP));
        int rowStep = SKIN_TILE + SKIN_LABEL_H + SKIN_TILE_GAP;
        int gridTop = invGridTop();
        int gridBottom = invGridBottom();
        for (int i = 0; i < skins.size(); i++) {
            int col = i % cols, row = i / cols;
            int sx = rightX + col * (SKIN_TILE + SKIN_TILE_GAP);
            int sy = gridTop + row * rowStep - scrollInv;
            // A tile is clickable only on its square; the caption below it is not part of the hit
            // box.
            if (sy + SKIN_TILE < gridTop || sy > gridBottom) continue;
            if (isOver(mx, my, sx, sy, SKIN_TILE, SKIN_TILE)) {
                selectedSkinId = skins.get(i).id;
                SoundHelper.click();
                return true;
            }
        }
        return false;
    }

    /**
     * Three-button hit-test for the skin popup:
     *   • X     closes the panel.
     *   • Equip / Unequip — sends {@link EquipSkinPacket} for the selected skin.
     *   • Sell  — sends {@link SellSkinPacket} and closes the panel.
     */
    private void handleActionPanelClick(int mx, int my, ActionRect rect) {
        if (isOver(mx, my, rect.closeX, rect.closeY, rect.closeW, rect.closeH)) {
            selectedSkinId = null;
            SoundHelper.click();
            return;
        }
        if (isOver(mx, my, rect.equipX, rect.btnY, rect.btnW, rect.btnH)) {
            Network.CHANNEL.sendToServer(new EquipSkinPacket(selectedSkinId));
            SoundHelper.confirm();
            // The panel stays open after toggling.
            return;
        }
        if (isOver(mx, my, rect.sellX, rect.btnY, rect.btnW, rect.btnH)) {
            Network.CHANNEL.sendToServer(new SellSkinPacket(selectedSkinId));
            SoundHelper.deny();
            // The panel closes after a sale. After equip it stays open, and the button label
            // follows ShopState.isEquipped.
            selectedSkinId = null;
            return;
        }
    }

    private static boolean isOver(int mx, int my, int x, int y, int w, int h) {
        // Right and bottom edges are exclusive, so two rectangles that touch never both report a
        // hit.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
