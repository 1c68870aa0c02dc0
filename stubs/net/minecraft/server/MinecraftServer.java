// Stand-in for Minecraft's MinecraftServer (host stand-in, not the game's code).
package net.minecraft.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The integrated server: levels overworld, the_nether, the_end and lobby, the player list, the
 * scoreboard and the command layer. The host drives it through the host* methods.
 */
public class MinecraftServer {
    private static final ResourceLocation LOBBY = new ResourceLocation("lobby");

    private final Path serverDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();

    public MinecraftServer(Path serverDir) {
        this.serverDir = serverDir;
    }

    public PlayerList m_6846_() { return playerList; }

    public Collection<ServerLevel> m_129785_() { return levels.values(); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public Scoreboard m_129896_() { return scoreboard; }

    public Commands m_129892_() { return commands; }

    public File m_6237_() { return serverDir.toFile(); }

    // ---- host hooks ----

    /** Builds the levels, registers /spawn and the mods' commands, and announces the server. */
    public void hostStart() {
        for (String id : new String[] {"overworld", "the_nether", "the_end", "lobby"}) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id));
            // The lobby's shared spawn is at y 80 and each other level's spawn is at y 64; vanilla
            // Minecraft has no lobby dimension and takes the overworld spawn from its level data.
            levels.put(key, new ServerLevel(this, key, id.equals("lobby") ? new BlockPos(0, 80, 0) : new BlockPos(0, 64, 0)));
        }
        CommandDispatcher<CommandSourceStack> dispatcher = commands.hostDispatcher();
        // Vanilla Minecraft has no /spawn command; here it sends the caller to the lobby's spawn.
        dispatcher.register(Commands.m_82127_("spawn").executes(ctx -> {
            sendToSpawn(ctx.getSource().m_81375_());
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        ServerLifecycleHooks.hostSetServer(this);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void hostTick() {
        // Both phases are posted back to back with nothing ticked in between, whereas Minecraft
        // ticks its levels between START and END.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void hostStop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        ServerLifecycleHooks.hostSetServer(null);
    }

    /**
     * An offline-mode player joins at the lobby spawn (a name already online gets that player);
     * {@code connected} gets it once its connection exists, before the login event.
     */
    public ServerPlayer hostJoin(String name, int permissionLevel, java.util.function.Consumer<ServerPlayer> connected) {
        for (ServerPlayer p : playerList.m_11314_()) if (p.m_36316_().getName().equals(name)) return p;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(this, spawnLevel(), new GameProfile(id, name), permissionLevel);
        sendToSpawn(p);
        playerList.m_11314_().add(p);
        System.out.println(name + " joined the game");
        connected.accept(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void hostLeave(ServerPlayer p) {
        if (!playerList.m_11314_().contains(p)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        playerList.m_11314_().remove(p);
        System.out.println(p.m_36316_().getName() + " left the game");
    }

    /** The victim dies (its items drop) and respawns at the server spawn with full health. */
    public void hostKill(ServerPlayer victim, ServerPlayer killer) {
        // Death and respawn happen at once on the same player object, whereas Minecraft waits for
        // the client to ask to respawn and then builds a new ServerPlayer.
        victim.m_21153_(0f);
        String name = victim.m_36316_().getName();
        System.out.println(killer == null ? name + " died" : name + " was slain by " + killer.m_36316_().getName());
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
        victim.m_150109_().m_6211_();
        victim.m_9213_(victim);
        sendToSpawn(victim);
        victim.m_21153_(victim.m_21233_());
        victim.m_36324_().m_38705_(20);
        victim.m_36324_().m_38717_(5f);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(victim));
    }

    /** The player uses an entity carrying that custom name, in the player's level. */
    public void hostInteract(ServerPlayer player, String entityCustomName) {
        Component customName = Component.m_237113_(entityCustomName);
        Entity target = new Entity(player.m_9236_()) {
            @Override public Component m_7770_() { return customName; }
        };
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, target));
    }

    /** Runs a command line as the player; failures are told to the player. */
    public int hostCommand(ServerPlayer player, String lineWithoutSlash) {
        return Commands.hostExecute(commands.hostDispatcher(), player.m_20203_(), lineWithoutSlash);
    }

    // ---- the server spawn: the shared spawn of minecraft:lobby ----

    private ServerLevel spawnLevel() {
        for (ServerLevel l : levels.values()) if (l.m_46472_().m_135782_().equals(LOBBY)) return l;
        throw new IllegalStateException("server not started");
    }

    private void sendToSpawn(ServerPlayer p) {
        ServerLevel lobby = spawnLevel();
        BlockPos s = lobby.m_220360_();
        p.m_8999_(lobby, s.m_123341_() + 0.5, s.m_123342_(), s.m_123343_() + 0.5, 0f, 0f);
    }
}
