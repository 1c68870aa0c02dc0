package net.valnotia.hud;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.OpenClassMenuPacket;
import net.valnotia.hud.shop.ShopService;

/**
 * Server-side. Listens for {@link PlayerInteractEvent.EntityInteract} on a
 * renamed NPC entity. If the lower-cased custom name of the NPC contains one
 * of the keywords (just {@code contains}), opens the matching menu for the
 * interacting player.
 *
 * <p>Recognized NPC names (any combination of prefix/suffix is fine):
 * <ul>
 *   <li>"team select" / "select team" / "выбор команд" → opens the team
 *       menu via {@link TeamState#openFor(ServerPlayer)}.</li>
 *   <li>"class select" / "select class" / "выбор класс" → opens the
 *       class-picker menu via {@code OpenClassMenuPacket}.</li>
 *   <li>"shop" / "магазин" → opens the shop via
 *       {@link ShopService#openShopFor(ServerPlayer)}.</li>
 * </ul>
 *
 * <p>Example: {@code /summon villager ~ ~ ~ {CustomName:'"Магазин классов"',CustomNameVisible:1}}</p>
 */
public final class NpcMenuListener {

    /**
     * Keys are compared against the lower-cased name, so they must stay lower case; a key with any
     * upper-case letter could never match.
     */
    private static final String[] TEAM_KEYS  = { "выбор команд", "team select", "select team" };
    private static final String[] CLASS_KEYS = { "выбор класс", "class select", "select class" };
    private static final String[] SHOP_KEYS  = { "магазин", "shop" };

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        Entity target = event.getTarget();
        if (target == null) return;
        Component customName = target.m_7770_();
        if (customName == null) return;
        String name = customName.getString();
        if (name == null) return;
        String lower = name.toLowerCase();
        if (lower.isEmpty()) return;

        // Checks run team, then class, then shop, and the first hit returns. A name such as "shop
        // select team" opens only the team menu.
        if (matchesAny(lower, TEAM_KEYS)) {
            TeamState.openFor(sp);
            // Cancelling with SUCCESS stops the target's own interaction, such as a villager's
            // trade screen, from also running for this click.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (matchesAny(lower, CLASS_KEYS)) {
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenClassMenuPacket());
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (matchesAny(lower, SHOP_KEYS)) {
            ShopService.openShopFor(sp);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
    }

    /**
     * This is a plain substring test, so "workshop" contains "shop" and opens the shop. An empty
     * keys array never matches.
     */
    private static boolean matchesAny(String haystack, String[] keys) {
        for (String k : keys) if (haystack.contains(k)) return true;
        return false;
    }
}
