/*
 * Client cache of per-team player counts and member UUID lists, replaced from TeamUpdatePacket
 * data and reset by clear.
 */
package net.valnotia.hud.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.TeamSide;
import net.valnotia.hud.network.TeamUpdatePacket;

/** Live team counts and member lists received from the server. */
@OnlyIn(Dist.CLIENT)
public final class TeamData {
    private TeamData() {}

    public static volatile int[] counts = new int[TeamSide.COUNT];
    public static volatile List<List<UUID>> members = empty();

    private static List<List<UUID>> empty() {
        List<List<UUID>> l = new ArrayList<>(TeamSide.COUNT);
        for (int i = 0; i < TeamSide.COUNT; i++) l.add(new ArrayList<>());
        return l;
    }

    public static void onUpdate(TeamUpdatePacket p) {
        // Arrays of the wrong length are ignored and the previous counts are kept; the clone keeps
        // this cache separate from the packet's array.
        if (p.counts != null && p.counts.length == TeamSide.COUNT) {
            counts = p.counts.clone();
        }
        if (p.members != null && p.members.size() == TeamSide.COUNT) {
            List<List<UUID>> copy = new ArrayList<>(TeamSide.COUNT);
            // Each inner list is copied, and the new outer list is published in one assignment
            // once it is complete.
            for (List<UUID> sub : p.members) copy.add(new ArrayList<>(sub));
            members = copy;
        }
    }

    /**
     * Reset to zero counts and one empty list per team.
     */
    public static void clear() {
        counts = new int[TeamSide.COUNT];
        members = empty();
    }
}
