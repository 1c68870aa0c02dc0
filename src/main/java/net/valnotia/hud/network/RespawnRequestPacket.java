/*
 * An empty client-to-server request from a spectator to come back into play. On the main thread,
 * handle passes the sending player to SpectatorService, which respawns them at their own team's
 * spawn.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.SpectatorService;

/** Клиент → сервер: наблюдатель просит возрождение на спавне своей команды. */
public class RespawnRequestPacket {
    public void encode(FriendlyByteBuf buf) {}
    public static RespawnRequestPacket decode(FriendlyByteBuf buf) { return new RespawnRequestPacket(); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // A context without a sender has no player to respawn, so the request is dropped.
            if (sp == null) return;
            SpectatorService.respawnAtTeamSpawn(sp);
        });
        c.setPacketHandled(true);
    }
}
