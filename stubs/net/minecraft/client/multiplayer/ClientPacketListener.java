// Stand-in for Minecraft's ClientPacketListener (host stand-in, not the game's code).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The connection; its player list is the (in-process) server's online players. */
public class ClientPacketListener {
    public PlayerInfo m_104949_(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer p = server == null ? null : server.m_6846_().m_11259_(id);
        return p == null ? null : new PlayerInfo(p.m_36316_());
    }
}
