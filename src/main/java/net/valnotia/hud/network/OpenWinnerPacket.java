/*
 * Wire layout, which decode must mirror field for field: a boolean, a four-byte colour via
 * writeInt, a UUID, the MVP name with bound 64, then seven ints in the order kills, deaths,
 * damage, xpGained, xpBefore, xpAfter, tokensGained.
 */
package net.valnotia.hud.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.WinnerScreen;

/** Итог матча клиенту: кто победил, MVP, статистика и XP, открыть WinnerScreen. */
public class OpenWinnerPacket {
    public final boolean victory;
    /**
     * Written with writeInt rather than m_130130_, so the colour always takes four bytes whatever
     * its value.
     */
    public final int winnerTeamColor;
    public final UUID mvpUuid;
    public final String mvpName;
    public final int kills, deaths, damage, xpGained, xpBefore, xpAfter, tokensGained;

    public OpenWinnerPacket(boolean victory, int winnerTeamColor, UUID mvpUuid, String mvpName,
                            int kills, int deaths, int damage, int xpGained, int xpBefore, int xpAfter, int tokensGained) {
        this.victory = victory; this.winnerTeamColor = winnerTeamColor; this.mvpUuid = mvpUuid; this.mvpName = mvpName;
        this.kills = kills; this.deaths = deaths; this.damage = damage;
        this.xpGained = xpGained; this.xpBefore = xpBefore; this.xpAfter = xpAfter; this.tokensGained = tokensGained;
    }

    public void encode(FriendlyByteBuf buf) {
        // Name and UUID go straight into the buffer, in the order decode reads them back.
        buf.writeBoolean(victory); buf.writeInt(winnerTeamColor); buf.m_130077_(mvpUuid); buf.m_130072_(mvpName, 64);
        buf.m_130130_(kills); buf.m_130130_(deaths); buf.m_130130_(damage);
        buf.m_130130_(xpGained); buf.m_130130_(xpBefore); buf.m_130130_(xpAfter); buf.m_130130_(tokensGained);
    }
    public static OpenWinnerPacket decode(FriendlyByteBuf buf) {
        boolean v = buf.readBoolean(); int color = buf.readInt();
        UUID u = buf.m_130259_(); String n = buf.m_130136_(64);
        // Each read happens in statement order. Swapping two same-typed reads would not fail but
        // would swap values silently, for example kills shown as deaths.
        int k = buf.m_130242_(); int d = buf.m_130242_(); int dmg = buf.m_130242_();
        int xpG = buf.m_130242_(); int xpB = buf.m_130242_(); int xpA = buf.m_130242_(); int tok = buf.m_130242_();
        return new OpenWinnerPacket(v, color, u, n, k, d, dmg, xpG, xpB, xpA, tok);
    }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The packet itself reaches WinnerScreen.open, which gets the decoded fields once the work
        // runs on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> WinnerScreen.open(this)));
        ctx.get().setPacketHandled(true);
    }
}
