/*
 * Keeps shop profiles in a concurrent in-memory cache keyed by player UUID and stores each one as
 * pretty-printed JSON. Get loads a profile on first access through load, which reads the file or
 * returns an empty profile. Save and saveAll write cached profiles through serialize, and
 * deserialize reverses it while also accepting two older layouts. Both paths depend on
 * profilePath, which needs a running server. Clear only empties the cache, so saveAll must run
 * first or unsaved changes are lost.
 */
package net.valnotia.hud.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.valnotia.hud.ValnoTiaHud;

/**
 * Хранилище профилей игроков магазина. Файл на диске:
 * {@code <папка сервера>/swhud_profiles/<uuid>.json}. Профили кэшируются в памяти.
 */
public final class PlayerProfileStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, PlayerProfile> CACHE = new ConcurrentHashMap<>();

    private PlayerProfileStore() {}

    /** Достаёт профиль из памяти или, если ещё не загружен, читает с диска. Никогда не null. */
    public static PlayerProfile get(UUID uuid) {
        // computeIfAbsent calls load only when the UUID is absent, and load always returns a
        // profile, so the cache never stores null.
        return CACHE.computeIfAbsent(uuid, PlayerProfileStore::load);
    }

    /** Сохранить профиль на диск (без выгрузки из памяти). */
    public static void save(UUID uuid) {
        // Only cached profiles are written. A UUID that was never passed to get is skipped
        // silently.
        PlayerProfile p = CACHE.get(uuid);
        if (p == null) return;
        Path file = profilePath(uuid);
        if (file == null) return;
        try {
            // Creates the swhud_profiles directory on the first save. A failure here or in the
            // write is logged and not rethrown, so callers get no signal.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(serialize(p)));
        } catch (IOException e) {
            ValnoTiaHud.LOG.warn("[SW HUD][shop] failed to save profile {}: {}", uuid, e.getMessage());
        }
    }

    /** Сохранить все кэшированные профили. */
    public static void saveAll() {
        for (UUID id : CACHE.keySet()) save(id);
    }

    /** Выгрузить все профили из памяти. */
    public static void clear() { CACHE.clear(); }

    private static PlayerProfile load(UUID uuid) {
        Path file = profilePath(uuid);
        // A missing file, or no running server, is not an error: the player simply starts with an
        // empty profile.
        if (file == null || !Files.exists(file)) return new PlayerProfile(uuid);
        try {
            String json = Files.readString(file);
            JsonObject obj = GSON.fromJson(json, JsonObject.class);
            return deserialize(uuid, obj);
        } catch (Exception e) {
            ValnoTiaHud.LOG.warn("[SW HUD][shop] failed to load profile {}: {}", uuid, e.getMessage());
            // The unreadable file is kept under another name, so saving the fresh profile does not
            // overwrite it.
            try {
                // The timestamp suffix keeps successive bad copies from colliding.
                Files.move(file, file.resolveSibling(uuid + ".json." + System.currentTimeMillis() + ".bad"));
            } catch (IOException ignored) {}
            return new PlayerProfile(uuid);
        }
    }

    private static JsonObject serialize(PlayerProfile p) {
        JsonObject root = new JsonObject();
        root.addProperty("tokens", p.tokens);
        JsonObject equipped = new JsonObject();
        for (var e : p.equippedSkins.entrySet()) equipped.addProperty(e.getKey(), e.getValue());
        root.add("equippedSkins", equipped);
        JsonObject cases = new JsonObject();
        // Tiers are stored by their id string, the same key that deserialize resolves with
        // CaseTier.byId.
        for (var e : p.ownedCases.entrySet()) cases.addProperty(e.getKey().id, e.getValue());
        root.add("ownedCases", cases);
        JsonArray skins = new JsonArray();
        for (String s : p.ownedSkins) skins.add(s);
        root.add("ownedSkins", skins);
        JsonArray newSkins = new JsonArray();
        for (String s : p.newSkinIds) newSkins.add(s);
        // The JSON key is newSkins although the field is newSkinIds. Deserialize reads the same
        // key.
        root.add("newSkins", newSkins);
        JsonObject newCases = new JsonObject();
        for (var e : p.newCases.entrySet()) newCases.addProperty(e.getKey().id, e.getValue());
        root.add("newCases", newCases);
        return root;
    }

    private static PlayerProfile deserialize(UUID uuid, JsonObject obj) {
        PlayerProfile p = new PlayerProfile(uuid);
        // A null object, as when the file holds JSON null, yields an empty profile. Every later
        // key is optional and keeps its default when absent.
        if (obj == null) return p;
        if (obj.has("tokens")) p.tokens = obj.get("tokens").getAsInt();
        // Legacy: старый формат использовал один equippedSkin (строка). Поддерживаем при чтении.
        JsonElement eqMap = obj.get("equippedSkins");
        // The old single-skin key is read only when equippedSkins is missing or not an object, so
        // the new layout wins when both are present.
        if (eqMap != null && eqMap.isJsonObject()) {
            for (var e : eqMap.getAsJsonObject().entrySet()) {
                if (e.getValue() != null && !e.getValue().isJsonNull()) {
                    p.equippedSkins.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (obj.has("equippedSkin") && !obj.get("equippedSkin").isJsonNull()) {
            // Мигрируем старый одиночный скин на его оружие через SkinRegistry.
            String oldId = obj.get("equippedSkin").getAsString();
            Skin s = SkinRegistry.byId(oldId);
            // Ids unknown to SkinRegistry are dropped, since the gun they belong to cannot be
            // found.
            if (s != null) p.equippedSkins.put(s.gunId, s.id);
        }
        JsonElement cases = obj.get("ownedCases");
        if (cases != null && cases.isJsonObject()) {
            for (var e : cases.getAsJsonObject().entrySet()) {
                CaseTier t = CaseTier.byId(e.getKey());
                // Counts are put directly, not through addCase, so a stored zero or negative count
                // stays in the map. Unknown tier ids are skipped.
                if (t != null) p.ownedCases.put(t, e.getValue().getAsInt());
            }
        }
        JsonElement skins = obj.get("ownedSkins");
        if (skins != null && skins.isJsonArray()) {
            for (JsonElement el : skins.getAsJsonArray()) p.ownedSkins.add(el.getAsString());
        }
        JsonElement newSkins = obj.get("newSkins");
        if (newSkins != null && newSkins.isJsonArray()) {
            for (JsonElement el : newSkins.getAsJsonArray()) p.newSkinIds.add(el.getAsString());
        }
        JsonElement newCases = obj.get("newCases");
        if (newCases != null && newCases.isJsonObject()) {
            // Формат: {tierId: count}
            for (var e : newCases.getAsJsonObject().entrySet()) {
                CaseTier t = CaseTier.byId(e.getKey());
                if (t != null) p.newCases.put(t, e.getValue().getAsInt());
            }
        } else if (newCases != null && newCases.isJsonArray()) {
            // Обратная совместимость: массив строк → считаем каждый tier как count=1.
            for (JsonElement el : newCases.getAsJsonArray()) {
                CaseTier t = CaseTier.byId(el.getAsString());
                // Using put rather than merge means repeats collapse: ["wood", "wood", "iron"]
                // gives wood=1 and iron=1.
                if (t != null) p.newCases.put(t, 1);
            }
        }
        return p;
    }

    private static Path profilePath(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A null result here is what makes save skip and load fall back to a fresh profile.
        if (server == null) return null;
        Path serverRoot = server.m_6237_().toPath();
        // Папка сервера; внутри кладём подпапку swhud_profiles.
        return serverRoot.resolve("swhud_profiles").resolve(uuid.toString() + ".json");
    }
}
