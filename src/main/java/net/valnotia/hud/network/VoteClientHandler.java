/*
 * Applies decoded vote packets on the client: each callback hands the packet's fields to VoteData.
 * The start and end callbacks also open a VoteScreen unless one is already showing, while updates
 * only refresh data.
 */
package net.valnotia.hud.network;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.valnotia.hud.client.VoteData;
import net.valnotia.hud.client.VoteScreen;

/** Клиентская обработка пакетов голосования. */
@OnlyIn(Dist.CLIENT)
public final class VoteClientHandler {
    private VoteClientHandler() {}

    public static void onStart(VoteStartPacket p) {
        VoteData.onStart(p.durationSec, p.counts, p.voters);
        Minecraft mc = Minecraft.m_91087_();
        // Checking mc.f_91080_ first keeps an already open VoteScreen instead of replacing it with
        // a new one.
        if (!(mc.f_91080_ instanceof VoteScreen)) {
            mc.m_91152_(new VoteScreen());
        }
    }

    public static void onUpdate(VoteUpdatePacket p) {
        VoteData.onUpdate(p.secondsRemaining, p.counts, p.voters);
    }

    public static void onEnd(VoteEndPacket p) {
        VoteData.onEnd(p.winnerIdx, p.finalCounts, p.voters);
        Minecraft mc = Minecraft.m_91087_();
        // Opening here as well lets the result be shown even if the vote screen was closed during
        // voting.
        if (!(mc.f_91080_ instanceof VoteScreen)) {
            mc.m_91152_(new VoteScreen());
        }
    }
}
