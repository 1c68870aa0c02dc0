// Stand-in for Forge's NetworkEvent (host stand-in, not Forge's code): the context a packet handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {

    private NetworkEvent() { }

    public static class Context {
        private final ServerPlayer sender;

        /** sender: the player who sent a client-to-server packet; null on the client side. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work at once: packets are delivered on the game thread here. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing follows from it here: an unhandled play packet is simply dropped. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
