/*
 * Client-only subscriber on the mod event bus that logs at client setup and registers five HUD
 * overlays above the vanilla ones. Each registerAboveAll call places its overlay after those
 * registered before it, so the order of these calls is the drawing order among them.
 */
package net.valnotia.hud.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.valnotia.hud.ValnoTiaHud;
import net.valnotia.hud.client.music.NowPlayingOverlay;
import net.valnotia.hud.client.shop.ToastHudOverlay;

/**
 * Client-side: регистрация оверлеев.
 */
@Mod.EventBusSubscriber(modid = "solomonwarhud", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() { }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ValnoTiaHud.LOG.info("[Solomon War HUD] client setup");
    }

    /**
     * Регистрация оверлеев идёт выше всех ванильных.
     */
    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Registered first, so it draws beneath the four overlays registered after it.
        event.registerAboveAll("team_hud", new HudOverlay());
        event.registerAboveAll("lobby_status", new LobbyStatusOverlay());
        event.registerAboveAll("now_playing", new NowPlayingOverlay());
        // Spectator HUD подсказок — поверх прочих оверлеев (но не экранов/меню).
        event.registerAboveAll("death_spectator", new DeathSpectatorOverlay());
        // Shop toasts — поверх всего HUD'а (даже Now Playing).
        event.registerAboveAll("shop_toasts", new ToastHudOverlay());
    }
}
