package net.valnotia.hud.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Thread-safe storage for the current match score and timer, read by
 * {@link HudOverlay} during rendering.
 *
 * All fields are volatile so reads from the render thread see the latest values.
 */
@OnlyIn(Dist.CLIENT)
public final class HudData {

    /** Kills per team. */
    public static volatile int redKills = 0;
    public static volatile int blueKills = 0;

    /** Match timer in seconds. */
    public static volatile int timeSeconds = 0;

    /** True while a match is currently in progress. */
    public static volatile boolean running = false;

    /** System.currentTimeMillis() of the last update. */
    public static volatile long lastUpdateMillis = 0L;

    private HudData() { }

    /**
     * The fields are written one at a time, not as a unit. A reader may mix old and new values for
     * a frame. lastUpdateMillis is written last.
     */
    public static void update(int redCount, int blueCount, int seconds, boolean isRunning) {
        redKills = redCount;
        blueKills = blueCount;
        timeSeconds = seconds;
        running = isRunning;
        lastUpdateMillis = System.currentTimeMillis();
    }
}
