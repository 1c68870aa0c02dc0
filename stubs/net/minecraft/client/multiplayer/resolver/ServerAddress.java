// Stand-in for Minecraft's ServerAddress (host stand-in, not the game's code).
package net.minecraft.client.multiplayer.resolver;

/** A host and port; toString gives "host:port". */
public final class ServerAddress {
    private final String host;
    private final int port;

    private ServerAddress(String host, int port) { this.host = host; this.port = port; }

    /** Parses "host[:port]" (port 25565 when absent or not a number). */
    public static ServerAddress m_171864_(String text) {
        int i = text.lastIndexOf(':');
        if (i < 0) return new ServerAddress(text, 25565);
        try {
            return new ServerAddress(text.substring(0, i), Integer.parseInt(text.substring(i + 1)));
        } catch (NumberFormatException e) {
            return new ServerAddress(text.substring(0, i), 25565);
        }
    }

    @Override public String toString() { return host + ":" + port; }
}
