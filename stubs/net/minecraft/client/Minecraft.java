// Stand-in for Minecraft's game client, Minecraft (host stand-in, not the game's code).
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/** The client: window 854x480 at GUI scale 1, open screen, local player, options, sound; drawing keeps only text. */
public class Minecraft {
    private static final int W = 854, H = 480;
    private static Minecraft instance;
    /** Set by the launcher: ConnectScreen hands it the address to join. */
    public static Consumer<String> hostConnector;

    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_;
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public final File f_91069_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final SoundManager sounds = new SoundManager();
    private final MusicManager music = new MusicManager();
    private final ForgeGui gui = new ForgeGui();
    private ClientPacketListener connection;
    private ServerPlayer serverPlayer;
    private boolean running = true;
    private double mouseX, mouseY;
    private String frame = "(no frame)";

    public Minecraft(Path gameDir) {
        f_91069_ = gameDir.toFile();
        f_91066_ = new Options(f_91069_);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public SoundManager m_91106_() { return sounds; }

    public MusicManager m_91397_() { return music; }

    public ClientPacketListener m_91403_() { return connection; }

    /** Stops the game (the launcher polls hostRunning). */
    public void m_91395_() { running = false; }

    public boolean hostRunning() { return running; }

    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        if (screen != null) {
            ScreenEvent.Opening ev = new ScreenEvent.Opening(f_91080_, screen);
            MinecraftForge.EVENT_BUS.post(ev);
            if (ev.isCanceled()) return;
            screen = ev.getNewScreen();
        }
        Screen old = f_91080_;
        // Forge's setScreen posts ScreenEvent.Closing for the old screen before calling its
        // removed method; this stub posts no Closing event.
        if (old != null && old != screen) old.hostRemoved();
        f_91080_ = screen;
        if (screen != null) screen.hostInit(this, W, H);
    }

    public void hostTick() {
        follow();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        sounds.hostTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws one frame: the HUD overlays (in a world, unless the GUI is hidden), then the open screen. */
    public List<String> hostRender() {
        GuiGraphics g = new GuiGraphics(W, H);
        if (f_91073_ != null && !f_91066_.f_92062_)
            for (IGuiOverlay o : RegisterGuiOverlaysEvent.hostOverlays()) o.render(gui, g, 0f, W, H);
        Screen s = f_91080_;
        if (s != null) s.m_88315_(g, (int) mouseX, (int) mouseY, 0f);
        List<String> lines = g.hostText();
        StringBuilder sb = new StringBuilder(s == null ? "(no screen)" : s.getClass().getSimpleName());
        for (String l : lines) sb.append('\n').append(l);
        frame = sb.toString();
        return lines;
    }

    public String hostFrameText() { return frame; }

    public void hostJoined(ServerPlayer sp) {
        serverPlayer = sp;
        connection = new ClientPacketListener();
        f_91073_ = null;
        follow();
        m_91152_(null);
    }

    public void hostLeft() {
        if (serverPlayer == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        serverPlayer = null;
        connection = null;
        f_91073_ = null;
        f_91074_ = null;
        m_91152_(new TitleScreen());
    }

    /** The client's level and player follow the server player: a new pair when it changes dimension. */
    private void follow() {
        if (serverPlayer == null) return;
        var dim = serverPlayer.m_9236_().m_46472_();
        if (f_91073_ == null || !f_91073_.m_46472_().equals(dim)) {
            f_91073_ = new ClientLevel(dim);
            f_91074_ = new LocalPlayer(f_91073_, serverPlayer);
        }
    }

    /** The pointer moves there (one frame is drawn, so hover follows it), then presses and releases the left button. */
    public void hostClick(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ == null) return;
        hostRender();
        if (f_91080_ != null) f_91080_.m_6375_(x, y, 0);
        if (f_91080_ != null) f_91080_.m_6348_(x, y, 0);
    }

    public void hostScroll(double x, double y, double delta) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ == null) return;
        hostRender();
        if (f_91080_ != null) f_91080_.m_6050_(x, y, delta);
    }

    /** A key press and release: InputEvent.Key is posted, then the open screen gets it; with no screen F1/F3 toggle. */
    public void hostKey(int key) {
        f_91066_.f_92099_.hostKey(key, true);
        // Key events here carry a scan code and modifiers of 0, where the game passes the
        // keyboard's own values.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_PRESS, 0));
        // The screen gets the key directly; Forge's game first posts ScreenEvent.KeyPressed, which
        // can cancel it.
        if (f_91080_ != null) f_91080_.m_7933_(key, 0, 0);
        else if (key == GLFW.GLFW_KEY_F1) f_91066_.f_92062_ = !f_91066_.f_92062_;
        else if (key == GLFW.GLFW_KEY_F3) f_91066_.f_92063_ = !f_91066_.f_92063_;
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_RELEASE, 0));
        f_91066_.f_92099_.hostKey(key, false);
    }

    public void hostType(String text) {
        // Characters go straight to the screen; Forge's game posts ScreenEvent.CharacterTyped
        // around each one.
        for (char c : text.toCharArray()) if (f_91080_ != null) f_91080_.m_5534_(c, 0);
    }
}
