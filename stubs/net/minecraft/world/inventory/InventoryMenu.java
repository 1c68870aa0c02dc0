// Stand-in for Minecraft's InventoryMenu (host stand-in, not the game's code).
package net.minecraft.world.inventory;

/** The player's own inventory screen on the server. */
public class InventoryMenu {
    /** Sends changed slots to the client; this host's client reads the server's inventory directly, so there is nothing to send. */
    public void m_38946_() {}
}
