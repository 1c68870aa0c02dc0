package net.valnotia.hud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.network.PacketDistributor;
import net.valnotia.hud.network.DeathOverlayPacket;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.SpectatorTargetPacket;

/**
 * Server-authoritative spectator (dead-cam): перевод погибшего в SPECTATOR, выбор таргета камеры
 * и оверлей смерти через {@link DeathOverlayPacket}.
 *
 * <p>Camera: {@code ServerPlayer.setCamera(Entity)} привязывает камеру клиента к таргету,
 * позиции таргета каждый тик слать не нужно.
 *
 * <p>Target candidates: живые не-спектаторы другой команды. Первым выбирается убийца из
 * {@link MatchState#lastKillers}, если он жив и не спектатор, иначе первый из кандидатов.
 */
public final class SpectatorService {

    /**
     * Static-only holder; the queue below is shared by all callers.
     */
    private SpectatorService() {}

    /** Players waiting for their spectate switch. value = remaining ticks. */
    private static final Map<UUID, Integer> pendingSpectate = new ConcurrentHashMap<>();

    /** Сколько тиков подряд пытаемся перевести мёртвого в spectator. */
    private static final int SPECTATE_RETRY_TICKS = 60;

    /**
     * Ставит погибшего в очередь на перевод в spectator и сразу шлёт ему оверлей смерти.
     *
     * @param sp только что погибший игрок
     */
    public static void enterDeathSpectate(ServerPlayer sp) {
        if (sp == null) return;
        // put overwrites, so a second death while still queued restarts the countdown at
        // SPECTATE_RETRY_TICKS instead of adding a second entry.
        pendingSpectate.put(sp.m_20148_(), SPECTATE_RETRY_TICKS);
        // Шлём overlay сразу, чтобы клиент начал рендерить экран смерти.
        boolean hasTeam = teamOfPlayer(sp) != null;
        // The overlay goes out before any mode switch. applyDeathSpectate sends it again on each
        // attempt that reaches the arena.
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new DeathOverlayPacket(true, hasTeam));
    }

    /**
     * Тик-обработчик очереди: пытается перевести каждого в spectator. Из очереди убираются
     * вышедшие, уже ставшие спектатором и исчерпавшие попытки.
     */
    public static void tickPending(MinecraftServer server) {
        // A null server leaves the queue untouched for a later tick.
        if (server == null || pendingSpectate.isEmpty()) return;
        // Explicit iterator so entries can be removed while walking. ConcurrentHashMap iterators
        // tolerate concurrent puts without throwing.
        Iterator<Map.Entry<UUID, Integer>> it = pendingSpectate.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            ServerPlayer sp = server.m_6846_().m_11259_(entry.getKey());
            // Offline players are dropped for good; coming back online does not requeue them.
            if (sp == null) { it.remove(); continue; }
            // This may only teleport on this tick, so the spectator check comes after it and
            // decides whether to keep retrying.
            applyDeathSpectate(sp);
            if (sp.m_5833_()) { it.remove(); continue; } // уже spectator — ждать больше не надо
            // Starting at 60, the stored values run 60, 59 … 1; the attempt that sees 1 computes 0
            // and removes the entry, so there are at most 60 attempts.
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) { it.remove(); continue; }
            // setValue on a ConcurrentHashMap entry writes through to the map.
            entry.setValue(remaining);
        }
    }

    /**
     * Переводит игрока в spectator, наводит камеру и шлёт overlay. Если игрок не в мире арены,
     * на этом тике он только телепортируется туда.
     */
    private static void applyDeathSpectate(ServerPlayer sp) {
        ServerLevel arena = resolveLevel(sp.m_20194_(), ServerConfig.ARENA_WORLD.get());
        // If the dead player is outside the arena world, teleport them there first
        if (arena != null && !sp.m_9236_().m_46472_().equals(arena.m_46472_())) {
            teleportToArenaForSpectate(sp);
            // The return spends this attempt on the teleport. Mode and camera are set on a later
            // tick, once the player is in the arena.
            return;
        }
        // The guard avoids resetting the game mode on every retry.
        if (!sp.m_5833_()) {
            sp.m_143403_(GameType.SPECTATOR);
        }
        UUID killer = MatchState.lastKillers.get(sp.m_20148_());
        ServerPlayer target = pickTargetFor(sp, killer);
        // Camera and the client's target label come from the same target so they always agree;
        // null means camera on self and an empty name.
        applyCamera(sp, target);
        sendCurrentTarget(sp, target);
        boolean hasTeam = teamOfPlayer(sp) != null;
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new DeathOverlayPacket(true, hasTeam));
    }

    /**
     * Телепортирует игрока внутрь арены. Приоритет: рядом с убийцей, если он в арене; иначе первая
     * точка спавна своей команды; иначе спавн мира арены.
     */
    private static void teleportToArenaForSpectate(ServerPlayer sp) {
        ServerLevel arena = resolveLevel(sp.m_20194_(), ServerConfig.ARENA_WORLD.get());
        if (arena == null) return;
        UUID killerUuid = MatchState.lastKillers.get(sp.m_20148_());
        // Only the killer's world is checked here, not whether they are alive or spectating.
        if (killerUuid != null && sp.m_20194_() != null) {
            ServerPlayer killer = sp.m_20194_().m_6846_().m_11259_(killerUuid);
            if (killer != null && killer.m_9236_().m_46472_().equals(arena.m_46472_())) {
                sp.m_8999_(arena,
                        killer.m_20185_(), killer.m_20186_(), killer.m_20189_(),
                        killer.m_146908_(), killer.m_146909_());
                return;
            }
        }
        TeamSide side = teamOfPlayer(sp);
        List<double[]> spawns;
        if (side == TeamSide.RED) spawns = ServerConfig.parseSpawns(ServerConfig.RED_SPAWNS.get());
        else if (side == TeamSide.BLUE) spawns = ServerConfig.parseSpawns(ServerConfig.BLUE_SPAWNS.get());
        else {
            // Team-less: red spawns, при их отсутствии — blue
            spawns = ServerConfig.parseSpawns(ServerConfig.RED_SPAWNS.get());
            if (spawns.isEmpty()) spawns = ServerConfig.parseSpawns(ServerConfig.BLUE_SPAWNS.get());
        }
        if (!spawns.isEmpty()) {
            // Always the first spawn, unlike respawnAtTeamSpawn which picks one at random. Each
            // entry is read as at least five values: three coordinates, then two floats.
            double[] s = spawns.get(0);
            sp.m_8999_(arena, s[0], s[1], s[2], (float) s[3], (float) s[4]);
        } else {
            // Block spawn centred on its block: x = 10 gives 10.5; y is kept as is.
            BlockPos spawnPos = arena.m_220360_();
            sp.m_8999_(arena, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5, 0f, 0f);
        }
    }

    /**
     * Cycling target. direction &gt;= 0 = next, &lt; 0 = prev. Работает только для спектатора.
     */
    public static void cycleTarget(ServerPlayer sp, int direction) {
        // Non-spectators are ignored, so a stale request after respawn does nothing.
        if (sp == null || !sp.m_5833_()) return;
        List<ServerPlayer> candidates = candidatesFor(sp);
        // With nobody to watch, camera returns to self and the client gets the empty target.
        if (candidates.isEmpty()) {
            applyCamera(sp, null);
            sendCurrentTarget(sp, null);
            return;
        }
        // Camera on self counts as "no target", leaving curIdx at -1.
        Entity current = sp.m_8954_() == sp ? null : sp.m_8954_();
        int curIdx = -1;
        // Matched by UUID because the candidate list is rebuilt on every call.
        if (current instanceof ServerPlayer cur) {
            for (int i = 0; i < candidates.size(); i++) {
                if (candidates.get(i).m_20148_().equals(cur.m_20148_())) { curIdx = i; break; }
            }
        }
        // Java % can be negative, hence the + n: n = 3, curIdx = 0, prev gives ((0 - 1) % 3 + 3) %
        // 3 = 2. A current target no longer in the list starts at 0 for next, n - 1 for prev.
        int n = candidates.size();
        // Wrap around по списку кандидатов.
        int nextIdx = curIdx < 0
                ? (direction >= 0 ? 0 : n - 1)
                : ((curIdx + (direction >= 0 ? 1 : -1)) % n + n) % n;
        ServerPlayer next = candidates.get(nextIdx);
        applyCamera(sp, next);
        sendCurrentTarget(sp, next);
    }

    /**
     * Респавн игрока в случайной точке его команды: SURVIVAL, камера на себя, телепорт, full-heal,
     * сытость, ClassLoadout по тегу, {@link DeathOverlayPacket}({@code false, true}).
     * Только в фазе INGAME.
     */
    public static void respawnAtTeamSpawn(ServerPlayer sp) {
        if (sp == null) return;
        // The checks up to the empty-spawns return run before any change, so a rejected call
        // leaves the player as they were. pendingSpectate is not touched; a still-queued player
        // would be switched back to spectator by tickPending.
        if (MatchOrchestrator.currentPhase() != MatchOrchestrator.Phase.INGAME) return;
        TeamSide side = teamOfPlayer(sp);
        if (side == null) return;
        ServerLevel arena = resolveLevel(sp.m_20194_(), ServerConfig.ARENA_WORLD.get());
        if (arena == null) return;
        List<double[]> spawns = side == TeamSide.RED
                ? ServerConfig.parseSpawns(ServerConfig.RED_SPAWNS.get())
                : ServerConfig.parseSpawns(ServerConfig.BLUE_SPAWNS.get());
        if (spawns.isEmpty()) return;
        // Math.random() is in [0, 1), so the index stays below size: size 3 with 0.99 gives 2.
        double[] s = spawns.get((int) (Math.random() * spawns.size()));
        sp.m_143403_(GameType.SURVIVAL);
        // The camera goes back to the player before the teleport so the client view does not stay
        // on the old target.
        applyCamera(sp, null);
        sp.m_8999_(arena, s[0], s[1], s[2], (float) s[3], (float) s[4]);
        sp.m_21153_(sp.m_21233_());
        sp.m_36324_().m_38705_(20);
        sp.m_36324_().m_38717_(5f);
        ClassLoadoutService.applyToPlayerByTag(sp);
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new DeathOverlayPacket(false, true));
    }

    /** Убирает игрока из очереди и скрывает overlay на клиенте. */
    public static void exitDeathSpectate(ServerPlayer sp) {
        if (sp == null) return;
        // Removing an absent UUID is a no-op; the hide packet is sent either way.
        pendingSpectate.remove(sp.m_20148_());
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new DeathOverlayPacket(false, false));
    }

    // ── helpers ────────────────────────────────────────────────────────────

    /** Живые не-спектаторы другой команды (у игрока без команды — все остальные). */
    private static List<ServerPlayer> candidatesFor(ServerPlayer self) {
        MinecraftServer server = self.m_20194_();
        List<ServerPlayer> out = new ArrayList<>();
        if (server == null) return out;
        TeamSide my = teamOfPlayer(self);
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            // Self is excluded by UUID.
            if (other.m_20148_().equals(self.m_20148_())) continue;
            if (other.m_5833_() || other.m_21224_()) continue;
            // A team-less viewer gets every other living player. A teamed viewer skips team-less
            // players and their own side.
            if (my != null) {
                TeamSide their = teamOfPlayer(other);
                if (their == null || their == my) continue;
            }
            out.add(other);
        }
        return out;
    }

    /**
     * Выбор таргета камеры. Приоритет:
     * <ol>
     *   <li>убийца, если онлайн, жив и не спектатор</li>
     *   <li>первый из candidatesFor</li>
     *   <li>null — кандидатов нет</li>
     * </ol>
     */
    private static ServerPlayer pickTargetFor(ServerPlayer self, UUID preferredKillerUuid) {
        MinecraftServer server = self.m_20194_();
        if (server == null) return null;
        if (preferredKillerUuid != null) {
            ServerPlayer killer = server.m_6846_().m_11259_(preferredKillerUuid);
            // The killer bypasses the team filter that candidatesFor applies.
            if (killer != null && !killer.m_5833_() && !killer.m_21224_()) return killer;
        }
        List<ServerPlayer> list = candidatesFor(self);
        // "First" follows the order of the server's player list.
        return list.isEmpty() ? null : list.get(0);
    }

    private static void applyCamera(ServerPlayer sp, ServerPlayer target) {
        // Camera on self detaches it from any target.
        if (target == null) sp.m_9213_(sp); // no attached entity
        else sp.m_9213_(target);
    }

    private static void sendCurrentTarget(ServerPlayer sp, ServerPlayer target) {
        SpectatorTargetPacket pkt = target == null
                ? new SpectatorTargetPacket(null, "")
                : new SpectatorTargetPacket(target.m_20148_(), target.m_7755_().getString());
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
    }

    /** Red/Blue team detection by scoreboard lowercase name. */
    private static TeamSide teamOfPlayer(ServerPlayer sp) {
        MinecraftServer server = sp.m_20194_();
        if (server == null) return null;
        Scoreboard sb = server.m_129896_();
        PlayerTeam t = sb.m_83500_(sp.m_7755_().getString());
        if (t == null) return null;
        String n = t.m_5758_().toLowerCase();
        // Substring match on the lowercase team name, red tested first: a name containing both
        // "red" and "blue" yields RED.
        if (n.contains("red") || n.contains("красн")) return TeamSide.RED;
        if (n.contains("blue") || n.contains("син")) return TeamSide.BLUE;
        return null;
    }

    /** Мир по точному ключу, затем по path без учёта регистра. */
    private static ServerLevel resolveLevel(MinecraftServer server, String spec) {
        // Null or empty spec yields null, which callers treat as "no arena".
        if (server == null || spec == null || spec.isEmpty()) return null;
        spec = spec.toLowerCase(); // ids are lowercase; a capital letter would not parse
        // Without a namespace "minecraft" is assumed: "arena" becomes minecraft:arena.
        ResourceLocation loc = ResourceLocation.m_135820_(spec);
        // No level id holds a character that still fails to parse, so such a spec resolves to nothing.
        if (loc == null) return null;
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, loc);
        ServerLevel exact = server.m_129880_(key);
        if (exact != null) return exact;
        String wantedPath = loc.m_135815_().toLowerCase();
        // Path-only pass: "foo:arena" can match a world "bar:arena". The first world in iteration
        // order wins.
        for (ServerLevel sl : server.m_129785_()) {
            ResourceLocation id = sl.m_46472_().m_135782_();
            if (id.m_135815_().equalsIgnoreCase(wantedPath)) return sl;
        }
        return null;
    }
}
