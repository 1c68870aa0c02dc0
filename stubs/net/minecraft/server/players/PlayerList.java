// Stand-in for Minecraft's PlayerList (host stand-in, not the game's code).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The online players, in joining order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The live list (the server adds and removes here). */
    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** The online player with that name, or null (the host's console looks players up by name). */
    public ServerPlayer hostByName(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
}
