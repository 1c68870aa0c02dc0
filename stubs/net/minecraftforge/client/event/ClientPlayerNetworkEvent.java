// Stand-in for Forge's ClientPlayerNetworkEvent (host stand-in, not Forge's code).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The local player is leaving the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent { }
}
