/*
 * Carries no payload, so encode writes nothing and decode just builds a fresh instance. All work
 * happens on the server's main thread for the sending player.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.SpectatorService;

/** Клиент → сервер: вернуться в лобби. Наблюдателя сервер переводит в survival, затем телепорт на спавн. */
public class ReturnLobbyPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static ReturnLobbyPacket decode(FriendlyByteBuf buf) { return new ReturnLobbyPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // The sender is null when the message did not come from a server player, and the work
            // then stops before touching anything.
            if (sp == null) return;
            // Only a player in SPECTATOR mode has the game type changed; players in any other mode
            // keep theirs.
            if (sp.f_8941_.m_9290_() == GameType.SPECTATOR) {
                sp.m_143403_(GameType.SURVIVAL);
                sp.m_9213_(sp); // вернуть камеру на самого игрока
            }
            // Runs after the mode switch whether or not that switch happened.
            SpectatorService.exitDeathSpectate(sp);
            // When m_20194_ returns null the spawn command is skipped, but the chat message below
            // is still sent.
            if (sp.m_20194_() != null) {
                sp.m_20194_().m_129892_().m_230957_(
                        sp.m_20203_().m_81325_(2), "spawn"); // /spawn с уровнем прав 2
            }
            // Sent last, after the optional command step.
            sp.m_213846_(Component.m_237113_("[SW HUD] \u0412\u043e\u0437\u0432\u0440\u0430\u0449\u0451\u043d \u0432 \u043b\u043e\u0431\u0431\u0438"));
        });
        c.setPacketHandled(true);
    }
}
