// Stand-in for Minecraft's LocalPlayer (host stand-in, not the game's code).
package net.minecraft.client.player;

import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

/** This client's player: same profile as its server player, whose position, rotation, tags and team it reads. */
public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_36316_());
        this.server = server;
    }

    @Override public double m_20185_() { return server.m_20185_(); }
    @Override public double m_20186_() { return server.m_20186_(); }
    @Override public double m_20189_() { return server.m_20189_(); }
    @Override public float m_146908_() { return server.m_146908_(); }
    @Override public float m_146909_() { return server.m_146909_(); }
    @Override public Set<String> m_19880_() { return server.m_19880_(); }
    @Override public Team m_5647_() { return server.m_5647_(); }
}
