package net.valnotia.hud.client.music;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.valnotia.hud.Sounds;
import net.valnotia.hud.client.ClassScreen;
import net.valnotia.hud.client.MatchPhaseClient;
import net.valnotia.hud.client.TeamScreen;
import net.valnotia.hud.client.VoteScreen;
import net.valnotia.hud.client.WinnerScreen;

/**
 * Lobby music player. Active while the player is in the lobby world; no sound is played outside it.
 *
 * <h3>Cycle:</h3>
 * <ol>
 *   <li>show caption {@code "♪ Сейчас играет / Tidal Wave — Shiawase VIP rmx"}.</li>
 *   <li>after a 0.7 s lead → start the music stream.</li>
 *   <li>track ends → no auto-repeat; wait 10 s.</li>
 *   <li>back to caption; loop until lobby exits.</li>
 * </ol>
 *
 * <h3>Volume & Duck</h3>
 * <ul>
 *   <li>Base volume: 0.18.</li>
 *   <li>Duck: when any mod screen is open (ClassScreen, TeamScreen, VoteScreen, WinnerScreen),
 *       volume is multiplied by 0.45. Restores to 1.0 on close.</li>
 *   <li>Manual silence: if the {@link SoundSource#MUSIC} volume is 0, we stop and stay idle.</li>
 * </ul>
 *
 * <p>The track plays through the normal sound manager, so it respects the game's sound options.
 * Vanilla music is stopped while the track is playing.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "solomonwarhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LobbyMusicManager {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) get().tick();
    }

    /**
     * All lobby music state lives in this single instance, shared through get().
     */
    private static final LobbyMusicManager INSTANCE = new LobbyMusicManager();

    // Tuning.
    private static final float BASE_VOLUME   = 0.18f;
    private static final float DUCK_TARGET   = 0.45f;
    /**
     * Going from 1.0 to 0.45 takes ceil(0.55 / 0.06) = 10 ticks, with the last step clamped to the
     * target. Returning to 1.0 takes the same.
     */
    private static final float DUCK_STEP     = 0.06f;          // per tick
    private static final long  REPEAT_GAP_MS = 10_000L;
    private static final long  CAPTION_LEAD_MS = 700L;

    private static final String CAPTION_LINE1 = "♪ Сейчас играет";
    private static final String CAPTION_LINE2 = "Tidal Wave — Shiawase VIP rmx";

    private enum State { IDLE, CAPTION_PRE, PLAYING, WAIT_GAP }

    /**
     * The cycle is IDLE → CAPTION_PRE → PLAYING → WAIT_GAP → IDLE. Leaving the lobby or muting
     * MUSIC forces IDLE from any state.
     */
    private State state = State.IDLE;
    private long stateChangedAtMs = 0L;
    private LobbyMusicInstance current = null;
    private float duckMul = 1.0f;   // ramps 1.0 → DUCK_TARGET when a mod GUI opens; back otherwise

    public static LobbyMusicManager get() { return INSTANCE; }

    private LobbyMusicManager() {}

    public void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91106_() == null) return;
        Options opts = mc.f_91066_;
        if (opts == null) return;

        // A missing player or level counts as not in the lobby, even if MatchPhaseClient reports
        // the lobby world.
        boolean inLobby = mc.f_91074_ != null && mc.f_91073_ != null && MatchPhaseClient.inLobbyWorld();
        if (!inLobby) {
            // Not in lobby -> full stop + reset.
            if (state != State.IDLE || current != null) {
                stopAndReset();
            }
            return;
        }

        // Honour MUSIC slider — 0 means player muted it. Stop & idle.
        if (opts.m_92147_(SoundSource.MUSIC) <= 0.0f) {
            // While muted the machine stays IDLE and shows no caption. Raising the slider again
            // restarts the cycle from the caption.
            if (state != State.IDLE || current != null) {
                stopAndReset();
            }
            return;
        }

        // Duck under a mod screen (ClassScreen, TeamScreen, VoteScreen, WinnerScreen).
        boolean modGuiOpen = isModScreen(mc.f_91080_);
        float targetDuck = modGuiOpen ? DUCK_TARGET : 1.0f;
        if (duckMul < targetDuck) duckMul = Math.min(targetDuck, duckMul + DUCK_STEP);
        else if (duckMul > targetDuck) duckMul = Math.max(targetDuck, duckMul - DUCK_STEP);
        // duckMul keeps ramping even with no track playing, so a track that starts while a mod
        // screen is open begins already ducked.
        if (current != null) current.setDuckMul(duckMul);

        long now = System.currentTimeMillis();
        switch (state) {
            case IDLE -> {
                // Caption first; the music follows after CAPTION_LEAD_MS.
                NowPlayingOverlay.show(CAPTION_LINE1, CAPTION_LINE2);
                stateChangedAtMs = now;
                state = State.CAPTION_PRE;
            }
            case CAPTION_PRE -> {
                // Short lead pause so the caption "looks like it's announcing the track".
                if (now - stateChangedAtMs >= CAPTION_LEAD_MS) {
                    // If the sound event is null, current stays null. The PLAYING branch then
                    // moves to WAIT_GAP on its next tick and retries after 10 s.
                    startMusic();
                    stateChangedAtMs = now;
                    state = State.PLAYING;
                }
            }
            case PLAYING -> {
                // We manage the loop ourselves: the instance is non-looping.
                // Keep vanilla music silenced while our track plays.
                if (mc.m_91397_() != null) mc.m_91397_().m_120186_();
                if (current == null || !mc.m_91106_().m_120403_(current)) {
                    // Current instance finished naturally — wait 10 s and loop.
                    current = null;
                    stateChangedAtMs = now;
                    state = State.WAIT_GAP;
                }
            }
            case WAIT_GAP -> {
                if (now - stateChangedAtMs >= REPEAT_GAP_MS) {
                    // Loop back: the caption is shown again on the next tick.
                    stateChangedAtMs = now;
                    state = State.IDLE;
                }
            }
        }
    }

    private void startMusic() {
        Minecraft mc = Minecraft.m_91087_();
        SoundEvent ev = Sounds.MUSIC_TIDAL_WAVE.get();
        if (ev == null) return;
        // Clear any vanilla music instance so we keep sole control.
        if (mc.m_91397_() != null) mc.m_91397_().m_120186_();
        current = new LobbyMusicInstance(ev, BASE_VOLUME);
        current.setDuckMul(duckMul);
        mc.m_91106_().m_120367_(current);
    }

    /**
     * This works with current null. hide() runs even if the caption already expired, and duckMul
     * is reset so the next lobby visit starts unducked.
     */
    private void stopAndReset() {
        Minecraft mc = Minecraft.m_91087_();
        if (current != null) {
            current.requestStop();
            if (mc != null && mc.m_91106_() != null) {
                // The stop is requested on the instance and also issued to the sound manager, so
                // the sound ends now instead of waiting for the instance's own tick.
                mc.m_91106_().m_120399_(current);
            }
            current = null;
        }
        NowPlayingOverlay.hide();
        state = State.IDLE;
        stateChangedAtMs = 0L;
        duckMul = 1.0f;
    }

    /**
     * instanceof also matches subclasses of these screens, unlike the exact class check in
     * MenuOverhaulHandler.
     */
    private static boolean isModScreen(Screen s) {
        if (s == null) return false;
        return s instanceof VoteScreen
            || s instanceof ClassScreen
            || s instanceof TeamScreen
            || s instanceof WinnerScreen;
    }
}
