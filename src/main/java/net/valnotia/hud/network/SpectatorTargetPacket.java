/*
 * Tells a client which player its spectator view now follows. On the wire it is a presence flag,
 * then the UUID only when present, then the name. The client handler stores both in
 * DeathSpectatorState.
 */
package net.valnotia.hud.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.client.DeathSpectatorState;

/**
 * Сервер → клиент: обновление цели спектатора.
 * targetUuid=null → цель не выбрана.
 */
public class SpectatorTargetPacket {
    public final UUID targetUuid;
    public final String targetName;

    public SpectatorTargetPacket(UUID targetUuid, String targetName) {
        this.targetUuid = targetUuid;
        // Null names become empty, so encode never has to write a null string.
        this.targetName = targetName == null ? "" : targetName;
    }

    public void encode(FriendlyByteBuf buf) {
        // The flag lets a null UUID travel: decode reads it first and reads a UUID only when it is
        // true.
        buf.writeBoolean(targetUuid != null);
        if (targetUuid != null) buf.m_130077_(targetUuid);
        buf.m_130070_(targetName);
    }

    public static SpectatorTargetPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.readBoolean() ? buf.m_130259_() : null;
        String name = buf.m_130136_(64);
        return new SpectatorTargetPacket(uuid, name);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        final UUID uuid = targetUuid;
        final String name = targetName;
        // DeathSpectatorState is reached only inside the nested supplier, which DistExecutor runs
        // on the client alone.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> DeathSpectatorState.setTarget(uuid, name)));
        ctx.get().setPacketHandled(true);
    }
}
