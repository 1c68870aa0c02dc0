// Stand-in for Minecraft's PlayerTeam (host stand-in, not the game's code).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's PlayerTeam, whose setters also tell its scoreboard the team changed, these
 * setters only store the value.
 */
public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private ChatFormatting color;
    private boolean friendlyFire = true;
    private boolean seeFriendlyInvisibles = true;

    PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    public String m_5758_() { return name; }

    /** The member names (live). */
    public Collection<String> m_6809_() { return players; }

    public void m_83353_(Component displayName) { this.displayName = displayName; }
    public void m_83351_(ChatFormatting color) { this.color = color; }
    public void m_83355_(boolean friendlyFire) { this.friendlyFire = friendlyFire; }
    public void m_83362_(boolean seeFriendlyInvisibles) { this.seeFriendlyInvisibles = seeFriendlyInvisibles; }

    @Override public String toString() {
        return name + " (" + displayName.getString() + ", colour " + color + ", friendly fire " + friendlyFire
                + ", sees invisible friends " + seeFriendlyInvisibles + ") " + players;
    }
}
