// Host-only part of the network stand-in (not Forge's code): the local player and the per-tick packet delivery.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class HostNetwork {

    /** The player this process's client plays as; null while it isn't in the game. */
    public static ServerPlayer localPlayer;

    static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private HostNetwork() { }

    /** Decodes and handles the packets queued so far on every channel; called once a tick. */
    public static void deliverAll() {
        for (SimpleChannel c : List.copyOf(CHANNELS)) c.hostDeliver();
    }
}
