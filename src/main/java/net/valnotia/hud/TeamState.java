package net.valnotia.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.network.PacketDistributor;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.OpenTeamContinuePacket;
import net.valnotia.hud.network.OpenTeamMenuPacket;
import net.valnotia.hud.network.TeamUpdatePacket;

/**
 * Серверный источник правды о команде каждого игрока. Команды живут как стандартные Minecraft
 * {@link PlayerTeam}-объекты с фиксированными именами {@link TeamSide#scoreboardName}.
 *
 * <p>Поток:
 * <ol>
 *   <li>{@link #openFor(ServerPlayer)} — шлёт {@link TeamUpdatePacket}, затем
 *       {@link OpenTeamContinuePacket} с индексом запомненной команды, если он есть в
 *       {@link #rememberedTeams}, иначе {@link OpenTeamMenuPacket}.</li>
 *   <li>{@link #joinTeam(ServerPlayer, int)} — вступление в scoreboard-team, запоминание выбора,
 *       сообщение в чат, {@link TeamUpdatePacket} всем. В фазе INGAME — телепорт на случайную точку
 *       спавна команды и loadout по тегу.</li>
 * </ol>
 */
public final class TeamState {

    /**
     * Static-only holder.
     */
    private TeamState() {}

    /** Per-UUID последняя выбранная команда — индекс {@link TeamSide}. */
    public static final Map<UUID, Integer> rememberedTeams = new ConcurrentHashMap<>();

    /** Забыть выбранные команды всех игроков. */
    public static void clearRemembered() { rememberedTeams.clear(); }

    /**
     * Гарантирует что в scoreboard есть команды {@code red} и {@code blue}. Создаёт отсутствующие
     * с displayName, цветом, friendlyFire=false и seeFriendlyInvisibles=true.
     */
    public static void ensureTeams(MinecraftServer server) {
        if (server == null) return;
        Scoreboard sb = server.m_129896_();
        for (TeamSide ts : TeamSide.ALL) {
            PlayerTeam team = sb.m_83489_(ts.scoreboardName);
            // Only missing teams are created; an existing team keeps its current settings.
            if (team == null) {
                team = sb.m_83492_(ts.scoreboardName);
                team.m_83353_(Component.m_237113_(ts.displayName));
                team.m_83351_(ts == TeamSide.RED ? ChatFormatting.RED : ChatFormatting.BLUE);
                team.m_83355_(false);
                team.m_83362_(true);
            }
        }
    }

    /** Открыть UI выбора команды или предложить продолжить с запомненной. */
    public static void openFor(ServerPlayer sp) {
        if (sp == null) return;
        ensureTeams(sp.m_20194_());
        // The remembered index is sent as stored; it is validated only when joinTeam runs.
        Integer remembered = rememberedTeams.get(sp.m_20148_());
        if (remembered != null) {
            // Snapshot first, so the client has current counts when the screen opens.
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), buildSnapshot(sp.m_20194_()));
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenTeamContinuePacket(remembered));
            return;
        }
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), buildSnapshot(sp.m_20194_()));
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenTeamMenuPacket());
    }

    /** То же, что {@link #openFor}, для всех онлайн-игроков. */
    public static void openForAll(MinecraftServer server) {
        if (server == null) return;
        ensureTeams(server);
        // One snapshot is built and shared by every recipient.
        TeamUpdatePacket snap = buildSnapshot(server);
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Integer remembered = rememberedTeams.get(sp.m_20148_());
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), snap);
            if (remembered != null) {
                Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenTeamContinuePacket(remembered));
            } else {
                Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenTeamMenuPacket());
            }
        }
    }

    /** Снапшот онлайн-игроков по scoreboard-командам: количество и UUID участников. */
    public static TeamUpdatePacket buildSnapshot(MinecraftServer server) {
        // Both arrays are indexed by TeamSide declaration order.
        int[] counts = new int[TeamSide.COUNT];
        List<List<UUID>> members = new ArrayList<>(TeamSide.COUNT);
        for (int i = 0; i < TeamSide.COUNT; i++) members.add(new ArrayList<>());
        if (server != null) {
            Scoreboard sb = server.m_129896_();
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                // Players in teams whose name matches no side are not counted.
                PlayerTeam team = sb.m_83500_(sp.m_36316_().getName());
                if (team == null) continue;
                for (int i = 0; i < TeamSide.COUNT; i++) {
                    TeamSide side = TeamSide.ALL[i];
                    if (team.m_5758_().equalsIgnoreCase(side.scoreboardName)) {
                        counts[i]++;
                        members.get(i).add(sp.m_20148_());
                        // Each team is counted under at most one side.
                        break;
                    }
                }
            }
        }
        return new TeamUpdatePacket(counts, members);
    }

    /** Разослать снапшот команд всем онлайн-игрокам. */
    public static void broadcastUpdate(MinecraftServer server) {
        if (server == null) return;
        TeamUpdatePacket snap = buildSnapshot(server);
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), snap);
        }
    }

    /**
     * Вступить в команду. Вернёт true если вступление прошло. Игрок получает сообщение в чат,
     * всем идёт update-пакет.
     *
     * <p>В фазе INGAME игрок телепортируется на точку спавна команды и получает loadout по тегу.
     */
    public static boolean joinTeam(ServerPlayer sp, int sideIdx) {
        TeamSide side = TeamSide.fromIndex(sideIdx);
        // An invalid index or null player returns false before the scoreboard is touched.
        if (sp == null || side == null) return false;
        MinecraftServer server = sp.m_20194_();
        if (server == null) return false;
        ensureTeams(server);
        Scoreboard sb = server.m_129896_();
        PlayerTeam newTeam = sb.m_83489_(side.scoreboardName);
        // ensureTeams just ran, so this is reached only if creation failed.
        if (newTeam == null) return false;
        // Выйти из прежней команды перед вступлением в новую.
        PlayerTeam current = sb.m_83500_(sp.m_36316_().getName());
        // Leaving the old team first. Rejoining the same team skips the removal and only re-adds.
        if (current != null && current != newTeam) sb.m_6519_(sp.m_36316_().getName(), current);
        sb.m_6546_(sp.m_36316_().getName(), newTeam);
        // Remembered in every phase; a later join overwrites it.
        rememberedTeams.put(sp.m_20148_(), sideIdx);
        sp.m_213846_(Component.m_237113_("[SW HUD] Ты в команде: " + side.displayName));
        // Broadcast after the membership change so counts include this player.
        broadcastUpdate(server);
        // Returns at once outside INGAME.
        teleportToTeamSpawn(sp, side);
        // The loadout is applied even if the teleport found no arena or spawns.
        if (MatchOrchestrator.currentPhase() == MatchOrchestrator.Phase.INGAME) {
            ClassLoadoutService.applyToPlayerByTag(sp);
        }
        return true;
    }

    /** Вступление в запомненную команду игрока. */
    public static boolean continueRememberedTeam(ServerPlayer sp) {
        if (sp == null) return false;
        Integer remembered = rememberedTeams.get(sp.m_20148_());
        if (remembered == null) return false;
        // An out-of-range stored index makes joinTeam return false.
        return joinTeam(sp, remembered);
    }

    /**
     * Телепортирует игрока на случайную точку спавна команды внутри арены. Только в фазе INGAME;
     * если арена или точки не определены — возвращается молча.
     */
    public static void teleportToTeamSpawn(ServerPlayer sp, TeamSide side) {
        // Phase check comes first, so nothing else is evaluated outside INGAME.
        if (MatchOrchestrator.currentPhase() != MatchOrchestrator.Phase.INGAME) return;
        if (sp == null || side == null) return;
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        ServerLevel arena = resolveLevel(server, ServerConfig.ARENA_WORLD.get());
        if (arena == null) return;
        List<double[]> spawns = side == TeamSide.RED
                ? ServerConfig.parseSpawns(ServerConfig.RED_SPAWNS.get())
                : ServerConfig.parseSpawns(ServerConfig.BLUE_SPAWNS.get());
        if (spawns.isEmpty()) return;
        // Index in [0, size): size 4 with 0.5 gives 2.
        double[] s = spawns.get((int) (Math.random() * spawns.size()));
        sp.m_8999_(arena, s[0], s[1], s[2], (float) s[3], (float) s[4]);
    }

    /** Мир по точному ключу, затем по path без учёта регистра. */
    private static ServerLevel resolveLevel(MinecraftServer server, String spec) {
        // Same lookup as SpectatorService.resolveLevel. Both must resolve a spec to the same
        // world, since teleports here and arena checks there depend on it.
        if (server == null || spec == null || spec.isEmpty()) return null;
        spec = spec.toLowerCase(); // ids are lowercase; a capital letter would not parse
        ResourceLocation loc = ResourceLocation.m_135820_(spec);
        // No level id holds a character that still fails to parse, so such a spec resolves to nothing.
        if (loc == null) return null;
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, loc);
        ServerLevel exact = server.m_129880_(key);
        if (exact != null) return exact;
        String wantedPath = loc.m_135815_().toLowerCase();
        for (ServerLevel sl : server.m_129785_()) {
            ResourceLocation id = sl.m_46472_().m_135782_();
            if (id.m_135815_().equalsIgnoreCase(wantedPath)) return sl;
        }
        return null;
    }
}
