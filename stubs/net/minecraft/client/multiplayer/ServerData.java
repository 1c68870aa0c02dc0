// Stand-in for Minecraft's ServerData (host stand-in, not the game's code).
package net.minecraft.client.multiplayer;

/** A server entry: name, address, LAN flag (the host's connector needs none of them). */
public class ServerData {
    public ServerData(String name, String address, boolean lan) { }
}
