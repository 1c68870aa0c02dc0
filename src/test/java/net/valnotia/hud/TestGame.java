package net.valnotia.hud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import host.Launcher;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The game as the host runs it, once per test class (surefire forks a JVM per class): the launcher
 * loads the mod, starts the server and the client; tests step ticks and type console lines.
 */
public final class TestGame {

    public static Launcher game;
    public static Path dir;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    private TestGame() {}

    /** Starts the game in a new directory, with the given lines written to the mod's config first. */
    public static Launcher start(String config) {
        try {
            dir = Files.createTempDirectory("swhud");
            if (config != null) {
                Files.createDirectories(dir.resolve("config"));
                Files.writeString(dir.resolve("config/solomonwarhud-common.toml"), config);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PrintStream real = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override public void write(int b) { OUT.write(b); real.write(b); }
            @Override public void write(byte[] b, int off, int len) { OUT.write(b, off, len); real.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        game = new Launcher(dir, "Dev");
        return game;
    }

    /** A config whose lobby wait is long enough that the match cycle stays in WAIT_LOBBY. */
    public static Launcher startIdle() {
        return start("[timing]\nlobby_wait_seconds = 600\n");
    }

    /** Clicks "Play" on the title screen, as the player does, and lets the join settle. */
    public static void join() {
        game.tick();
        game.run("click 427 265");
        ticks(3);
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /** Runs the game in real time (the mod's deadlines use the wall clock). */
    public static void seconds(double s) {
        long end = System.currentTimeMillis() + (long) (s * 1000);
        while (System.currentTimeMillis() < end) {
            game.tick();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** What was printed since the last call. */
    public static String output() {
        String s = OUT.toString(StandardCharsets.UTF_8);
        OUT.reset();
        return s;
    }

    /** Runs a console line and two ticks; returns what it printed. */
    public static String run(String line) {
        output();
        game.run(line);
        ticks(2);
        return output();
    }

    /** The last frame: the open screen's class, then "x,y text" lines. */
    public static String frame() {
        game.tick();
        return game.mc.hostFrameText();
    }

    /**
     * Runs the match cycle at its shortest phases with the given other players online, and picks
     * the red team on the cycle's own team menu: the player ends in the arena during INGAME.
     */
    public static void toTheArena(int matchSeconds, String... others) {
        start("[timing]\nlobby_wait_seconds = 1\nvoting_seconds = 5\nvote_reveal_seconds = 0\n"
                + "team_pick_seconds = 5\nmatch_duration_seconds = " + matchSeconds + "\n"
                + "[arena]\nworld = \"Minecraft:Overworld\"\n"); // capitals: the lookup ignores case
        join();
        for (String name : others) run("join " + name);
        until(() -> frame().contains("ВЫБОР КОМАНДЫ"), 15);
        seconds(0.4); // the cards slide in
        clickOn("КРАСНАЯ КОМАНДА");
        until(() -> level().equals("minecraft:overworld"), 10);
    }

    /** Clicks just inside the first string drawn that starts with text; returns what it printed. */
    public static String clickOn(String text) {
        for (String l : frame().split("\n")) {
            String[] p = l.split("[, ]", 3);
            if (p.length == 3 && p[0].matches("\\d+") && p[1].matches("\\d+") && p[2].startsWith(text))
                return run("click " + (Integer.parseInt(p[0]) + 2) + " " + (Integer.parseInt(p[1]) + 2));
        }
        return fail(text + " not drawn:\n" + frame());
    }

    /** Lets the game run until done, failing after maxSeconds. */
    public static void until(BooleanSupplier done, double maxSeconds) {
        long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out; frame:\n" + frame());
            seconds(0.05);
        }
    }

    /** The local player's level, e.g. "minecraft:lobby". */
    public static String level() {
        return game.local.m_9236_().m_46472_().m_135782_().toString();
    }
}
