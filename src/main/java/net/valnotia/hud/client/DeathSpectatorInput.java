package net.valnotia.hud.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.RespawnRequestPacket;
import net.valnotia.hud.network.ReturnLobbyPacket;
import net.valnotia.hud.network.SpectatorCyclePacket;
import org.lwjgl.glfw.GLFW;

/**
 * Перехватывает клавиши Q/E/R/H в режиме spectator (после смерти) и шлёт соответствующие
 * сетевые пакеты. Регистрируется как Forge-bus (не mod-bus), потому что
 * {@link InputEvent.Key} — Forge событие.
 * <p>
 * Работает только когда DeathSpectatorState.active = true
 * и нет открытого экрана (чат, инвентарь и т.п.).
 */
@Mod.EventBusSubscriber(modid = "solomonwarhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DeathSpectatorInput {

    private DeathSpectatorInput() { }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Cheap static flag checked first, so normal play does no other work here.
        if (!DeathSpectatorState.active) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Не перехватываем если открыт любой экран (chat, инвентарь, наши GUI).
        if (mc.f_91080_ != null) return;
        // Only the initial press counts. Holding a key does not repeat-send packets, and releases
        // are ignored.
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        int key = event.getKey();
        if (key == GLFW.GLFW_KEY_Q) {
            // -1 cycles backward and 1 cycles forward through spectate targets.
            Network.CHANNEL.sendToServer(new SpectatorCyclePacket(-1));
            SoundHelper.click();
        } else if (key == GLFW.GLFW_KEY_E) {
            Network.CHANNEL.sendToServer(new SpectatorCyclePacket(1));
            SoundHelper.click();
        } else if (key == GLFW.GLFW_KEY_R) {
            // Without a team, R is ignored entirely and no sound plays.
            if (DeathSpectatorState.hasTeam) {
                Network.CHANNEL.sendToServer(new RespawnRequestPacket());
                SoundHelper.confirm();
            }
        } else if (key == GLFW.GLFW_KEY_H) {
            Network.CHANNEL.sendToServer(new ReturnLobbyPacket());
            SoundHelper.confirm();
        }
    }
}
