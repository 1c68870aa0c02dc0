// The host's own start (stand-in for the game's launcher and Forge's boot, not the game's code):
// loads the mod as Forge does and runs a client with an integrated server and a console.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.HostNetwork;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

public final class Launcher {

    public final MinecraftServer server;
    public final Minecraft mc;
    public final String name;
    public ServerPlayer local;
    private final Deque<String> lines = new ArrayDeque<>();
    private long resumeAt;
    private boolean running = true;

    /** Boots the client, loads the mod, starts the server and opens the title screen. */
    public Launcher(Path gameDir, String name) {
        this.name = name;
        mc = new Minecraft(gameDir);
        ModLoader.load(Dist.CLIENT, gameDir);
        server = new MinecraftServer(gameDir);
        server.hostStart();
        Minecraft.hostConnector = address -> joinLocal();
        mc.m_91152_(new TitleScreen());
    }

    public static void main(String[] args) throws Exception {
        Launcher l = new Launcher(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath(),
                args.length > 1 ? args[1] : "Player");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String s; (s = in.readLine()) != null; ) l.queue(s);
            } catch (Exception ignored) { }
            l.queue("quit");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis();
        while (l.running) {
            l.tick();
            l.runQueued();
            next += 50;
            long sleep = next - System.currentTimeMillis();
            if (sleep > 0) Thread.sleep(sleep); else next = System.currentTimeMillis();
        }
        System.exit(0);
    }

    synchronized void queue(String line) { lines.add(line); }

    /** Runs the console lines queued so far, on the game thread, stopping at a pending wait. */
    void runQueued() {
        while (running && System.currentTimeMillis() >= resumeAt) {
            String line;
            synchronized (this) { line = lines.poll(); }
            if (line == null) return;
            run(line);
        }
    }

    /** One game tick: server, packets, client, one frame. */
    public void tick() {
        // Server, packets, client and one frame all run in turn on this one thread, once per 50 ms
        // tick, whereas the game's client draws frames between ticks and runs its integrated
        // server on a thread of its own.
        server.hostTick();
        HostNetwork.deliverAll();
        mc.hostTick();
        mc.hostRender();
        if (!mc.hostRunning()) quit();
    }

    public void joinLocal() {
        local = server.hostJoin(name, 4, p -> HostNetwork.localPlayer = p);
        mc.hostJoined(local);
    }

    private ServerPlayer player(String who) {
        ServerPlayer p = server.m_6846_().hostByName(who);
        if (p == null) System.out.println("No player named " + who);
        return p;
    }

    /** Runs one console line. */
    public void run(String line) {
        line = line.stripLeading();
        if (line.isBlank() || line.startsWith("#")) return;
        String[] a = line.strip().split("\\s+");
        String rest = line.substring(Math.min(line.length(), a[0].length() + 1));
        try {
            switch (a[0]) {
                case "join" -> {
                    if (a[1].equals(name)) joinLocal(); else server.hostJoin(a[1], 0, p -> { });
                }
                case "leave" -> {
                    ServerPlayer p = player(a[1]);
                    if (p == null) return;
                    if (p == local) {
                        mc.hostLeft();
                        HostNetwork.localPlayer = null;
                        local = null;
                    }
                    server.hostLeave(p);
                }
                case "kill" -> {
                    ServerPlayer victim = player(a[1]);
                    ServerPlayer killer = a.length > 2 ? player(a[2]) : null;
                    if (victim != null) server.hostKill(victim, killer);
                }
                case "npc" -> { if (local != null) server.hostInteract(local, rest.strip()); }
                case "click" -> mc.hostClick(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "scroll" -> mc.hostScroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "key" -> mc.hostKey(keyCode(a[1]));
                case "type" -> mc.hostType(rest);
                case "tab" -> {
                    if (local != null) System.out.println(Commands.hostComplete(
                            server.m_129892_().hostDispatcher(), local.m_20203_(), rest.substring(1)));
                }
                case "wait" -> resumeAt = System.currentTimeMillis() + (long) (Double.parseDouble(a[1]) * 1000);
                case "screen" -> System.out.println(mc.hostFrameText());
                case "inv" -> inventory(a.length > 1 ? player(a[1]) : local);
                case "creative" -> creative();
                case "quit" -> quit();
                default -> {
                    if (line.startsWith("/") && local != null) server.hostCommand(local, line.substring(1));
                    else System.out.println("Unknown console line: " + line);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Bad console line '" + line + "': " + e);
        }
    }

    public boolean running() { return running; }

    public void quit() {
        if (!running) return;
        running = false;
        server.hostStop();
    }

    private static int keyCode(String key) {
        String k = key.toUpperCase();
        if (k.length() == 1) return k.charAt(0);
        return switch (k) {
            case "ESC", "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            default -> throw new IllegalArgumentException("unknown key " + key);
        };
    }

    private static void inventory(ServerPlayer p) {
        if (p == null) return;
        Inventory inv = p.m_150109_();
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag tag = s.m_41783_();
            System.out.println(i + ": " + ForgeRegistries.ITEMS.getKey(s.m_41720_()) + " x" + s.m_41613_()
                    + (tag == null ? "" : " " + tag));
        }
    }

    private static void creative() {
        for (CreativeModeTab tab : CreativeModeTab.hostTabs()) {
            System.out.println(tab.hostTitle().getString() + ":");
            for (ItemStack s : tab.hostDisplayItems())
                System.out.println("  " + ForgeRegistries.ITEMS.getKey(s.m_41720_()));
        }
    }
}
