// Stand-in for Minecraft's ServerPlayer (host stand-in, not the game's code).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final MinecraftServer server;
    private final int permissionLevel;
    private Entity camera = this;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer m_20194_() { return server; }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    public int hostPermissionLevel() { return permissionLevel; }

    /** A command source for this player, at its permission level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(server, this, permissionLevel, m_36316_().getName());
    }

    /** Prints as "[NAME] text". */
    public void m_213846_(Component message) {
        // Prints to standard output instead of sending a chat packet to the client as Minecraft
        // does.
        System.out.println("[" + m_36316_().getName() + "] " + message.getString());
    }

    /** False when already in that mode. */
    public boolean m_143403_(GameType mode) {
        if (f_8941_.gameType == mode) return false;
        f_8941_.gameType = mode;
        return true;
    }

    @Override public boolean m_5833_() { return f_8941_.gameType == GameType.SPECTATOR; }

    @Override public PlayerTeam m_5647_() { return server.m_129896_().m_83500_(m_36316_().getName()); }

    public Entity m_8954_() { return camera; }

    public void m_9213_(Entity target) { camera = target == null ? this : target; }

    /** Moves the player; into another level, posting the changed-dimension event. */
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        // The fields are set directly, whereas Minecraft also sends the client a position packet
        // and, across levels, moves the player from one level to the other.
        this.level = to;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        if (from != to)
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_()));
    }
}
