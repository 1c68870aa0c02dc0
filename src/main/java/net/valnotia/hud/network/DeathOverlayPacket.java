/*
 * Carries two flags to the client and passes them to DeathSpectatorState.setActive on the main
 * thread. encode and decode must keep the same order: active first, then hasTeam.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.DeathSpectatorState;

public class DeathOverlayPacket {
    public final boolean active;
    public final boolean hasTeam;
    public DeathOverlayPacket(boolean active, boolean hasTeam) { this.active = active; this.hasTeam = hasTeam; }
    public void encode(FriendlyByteBuf b) { b.writeBoolean(active); b.writeBoolean(hasTeam); }
    public static DeathOverlayPacket decode(FriendlyByteBuf b) { return new DeathOverlayPacket(b.readBoolean(), b.readBoolean()); }
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The fields are copied to locals before the nested lambdas. DistExecutor runs the inner
        // call only on the client dist, so a dedicated server just marks the packet handled.
        boolean a = active, h = hasTeam;
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> DeathSpectatorState.setActive(a, h)));
        ctx.get().setPacketHandled(true);
    }
}
