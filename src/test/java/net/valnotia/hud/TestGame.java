package net.valnotia.hud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Launcher;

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
}
