// Stand-in for Minecraft's Scoreboard (host stand-in, not the game's code).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name, and each member name's team. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam m_83500_(String player) { return teamOfPlayer.get(player); }

    /** Moves the player into the team (out of any other). */
    public boolean m_6546_(String player, PlayerTeam team) {
        PlayerTeam old = teamOfPlayer.get(player);
        if (old != null) m_6519_(player, old);
        teamOfPlayer.put(player, team);
        return team.players.add(player);
    }

    public void m_6519_(String player, PlayerTeam team) {
        if (teamOfPlayer.get(player) != team)
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        teamOfPlayer.remove(player);
        team.players.remove(player);
    }
}
