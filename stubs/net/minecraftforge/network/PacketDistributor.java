// Stand-in for Forge's PacketDistributor (host stand-in, not Forge's code): who a server packet goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    /** A single player, or every player when player is null. */
    public record PacketTarget(ServerPlayer player) { }

    private PacketDistributor() { }

    public PacketTarget with(Supplier<T> arg) {
        return new PacketTarget(this == ALL ? null : (ServerPlayer) arg.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(null);
    }
}
