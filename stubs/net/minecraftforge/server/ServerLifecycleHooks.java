// Stand-in for Forge's ServerLifecycleHooks (host stand-in, not Forge's code): the running server, or null.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {

    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() { }

    /** Host hook: MinecraftServer sets itself when started and null when stopped. */
    public static void hostSetServer(MinecraftServer server) {
        currentServer = server;
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }
}
