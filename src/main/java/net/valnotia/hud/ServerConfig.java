/*
 * Builds one Forge config spec that holds the match-cycle phase durations, the arena dimension
 * with its red and blue spawn lists, and the lobby dimension and spawn. Each setting is exposed as
 * a static handle. The static initializer fills every handle and then builds SPEC, so SPEC is
 * complete by the time the entry class registers it. parseSpawns and parseSpawn turn the "x, y, z,
 * yaw, pitch" strings into five-element double arrays and drop entries that do not parse.
 */
package net.valnotia.hud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server-side config (one file for the whole match cycle: lobby +
 * voting + team-pick + match).
 *
 * Trigger flow:
 * <ol>
 *   <li>Lobby: {@link #LOBBY_WAIT_SECONDS} of waiting before voting.</li>
 *   <li>Voting: {@link #VOTING_SECONDS} to vote for the match mode.</li>
 *   <li>Team-pick: {@link #TEAM_PICK_SECONDS} to pick Red / Blue.</li>
 *   <li>Match: {@link #MATCH_DURATION_SECONDS} of in-game play in
 *       {@link #ARENA_WORLD}, then winner display ({@link #WINNER_SHOW_SECONDS})
 *       and back to lobby → next cycle.</li>
 * </ol>
 */
public final class ServerConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue LOBBY_WAIT_SECONDS;
    public static final ForgeConfigSpec.IntValue VOTING_SECONDS;
    /** Short pause between the vote ending and the team-select menu
     *  opening — leaves the cinematic winner-reveal animation time to play. */
    public static final ForgeConfigSpec.IntValue VOTE_REVEAL_SECONDS;
    public static final ForgeConfigSpec.IntValue TEAM_PICK_SECONDS;
    public static final ForgeConfigSpec.IntValue MATCH_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue WINNER_SHOW_SECONDS;

    public static final ForgeConfigSpec.ConfigValue<String> ARENA_WORLD;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RED_SPAWNS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLUE_SPAWNS;
    public static final ForgeConfigSpec.ConfigValue<String> LOBBY_WORLD;
    public static final ForgeConfigSpec.ConfigValue<String> LOBBY_SPAWN;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // push opens a named section, so the keys up to the matching pop sit under "timing".
        // Leaving out the pop would nest the next section inside this one.
        b.comment("Match cycle phase durations (seconds).").push("timing");
        LOBBY_WAIT_SECONDS = b
            .comment("Wait in lobby before voting starts (after server boot or end of previous match).")
            .defineInRange("lobby_wait_seconds", 20, 1, 600);
        VOTING_SECONDS = b
            .comment("How long the mode-vote screen stays open.")
            .defineInRange("voting_seconds", 60, 5, 600);
        // This is the only duration whose minimum is 0, so the reveal pause can be switched off
        // entirely. Every other phase needs at least 1 or more seconds.
        VOTE_REVEAL_SECONDS = b
            .comment("Pause after the vote ends so the cinematic winner reveal animation can play "
                  + "before the team-select menu opens.")
            .defineInRange("vote_reveal_seconds", 7, 0, 60);
        TEAM_PICK_SECONDS = b
            .comment("How long the team-selection menu stays open before the match starts.")
            .defineInRange("team_pick_seconds", 60, 5, 600);
        // The range allows 30 seconds up to 86400 seconds (one day). Values outside it are
        // rejected by the spec's range check.
        MATCH_DURATION_SECONDS = b
            .comment("In-game match length. Default 1800 = 30 minutes.")
            .defineInRange("match_duration_seconds", 1800, 30, 86400);
        WINNER_SHOW_SECONDS = b
            .comment("How long the winner overlay stays on screen after the match ends.")
            .defineInRange("winner_show_seconds", 10, 1, 120);
        b.pop();

        b.comment("Arena world (where players are teleported when the match starts) and team spawn points.")
            .push("arena");
        ARENA_WORLD = b
            .comment("Dimension name as <namespace>:<path>. For Multiverse / Mohist worlds this is usually "
                  + "'minecraft:<world_name>'. Run the server once and look for the '[SW HUD] Loaded dimensions:' "
                  + "log line to see exactly what's available.")
            .define("world", "minecraft:overworld");
        // The validator only checks that each element is a String. The coordinate format is
        // checked later by parseSpawn, which skips bad entries instead of failing the whole list.
        RED_SPAWNS = b
            .comment("Red team spawn points: list of \"x, y, z, yaw, pitch\" strings. Players spread round-robin.")
            .defineList("red_spawns",
                Arrays.asList("100, 80, 100, 0, 0"),
                o -> o instanceof String);
        BLUE_SPAWNS = b
            .comment("Blue team spawn points: same format as red_spawns.")
            .defineList("blue_spawns",
                Arrays.asList("-100, 80, -100, 180, 0"),
                o -> o instanceof String);
        b.pop();

        b.comment("Lobby world / spawn (where players are returned to when a match ends).").push("lobby");
        // This "world" key lives in the "lobby" section, so it does not clash with the arena's
        // "world" key.
        LOBBY_WORLD = b
            .comment("Dimension name as <namespace>:<path>.")
            .define("world", "minecraft:lobby");
        LOBBY_SPAWN = b
            .comment("Lobby spawn point as \"x, y, z, yaw, pitch\".")
            .define("spawn", "0, 80, 0, 0, 0");
        b.pop();

        SPEC = b.build();
    }

    private ServerConfig() {}

    /**
     * Keeps only the entries that parseSpawn accepts. A list with no valid entries gives an empty
     * list, not null. For example, ["1, 2, 3", "bad"] yields one array.
     */
    public static List<double[]> parseSpawns(List<? extends String> raw) {
        List<double[]> out = new ArrayList<>();
        for (String s : raw) {
            double[] coords = parseSpawn(s);
            if (coords != null) out.add(coords);
        }
        return out;
    }

    public static double[] parseSpawn(String s) {
        if (s == null || s.isEmpty()) return null;
        // The regex splits on commas together with any whitespace around them. "100, 80,100" and
        // "100,80,100" both give the parts 100, 80 and 100.
        String[] parts = s.split("\\s*,\\s*");
        // Fewer than three parts returns null without logging. Only a part that fails number
        // parsing reaches the warning below.
        if (parts.length < 3) return null;
        try {
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            // Yaw and pitch are optional and default to 0.0. For example, "5, 64, -3" gives {5,
            // 64, -3, 0, 0}. Any parts after the fifth are ignored.
            double yaw   = parts.length > 3 ? Double.parseDouble(parts[3]) : 0.0;
            double pitch = parts.length > 4 ? Double.parseDouble(parts[4]) : 0.0;
            return new double[] { x, y, z, yaw, pitch };
        } catch (NumberFormatException ex) {
            ValnoTiaHud.LOG.warn("[SW HUD] bad spawn coord: '{}' ({})", s, ex.getMessage());
            return null;
        }
    }
}
