// Stand-in for Minecraft's CommandSourceStack: who runs a command, at what permission level (host stand-in, not the game's code).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player; // null for the server console
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, String name) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    /** Host hooks: the server and the player (or null) behind this source. */
    public MinecraftServer hostServer() { return server; }
    public ServerPlayer hostPlayer() { return player; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** withPermission: the same source at another level. */
    public CommandSourceStack m_81325_(int level) {
        return level == permissionLevel ? this : new CommandSourceStack(server, player, level, name);
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess; when broadcasting, other online admins (level 2+) see "[name: text]". */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component c = message.get();
        send(c);
        if (!broadcastToAdmins || server == null) return;
        for (ServerPlayer other : server.m_6846_().m_11314_())
            if (other != player && other.hostPermissionLevel() >= 2)
                other.m_213846_(Component.m_237113_("[" + name + ": " + c.getString() + "]"));
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        send(Component.m_237113_("").m_7220_(message).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xFF5555))));
    }

    private void send(Component c) {
        if (player != null) player.m_213846_(c);
        else System.out.println("[" + name + "] " + c.getString());
    }
}
