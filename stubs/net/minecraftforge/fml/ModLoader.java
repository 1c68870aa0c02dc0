// Stand-in for Forge's mod loading (host stand-in, not Forge's code): finds the mod on the classpath and loads it as Forge does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;

public final class ModLoader {

    private ModLoader() { }

    /**
     * Sets the side and the game directory, constructs each @Mod class, registers the mod's
     * @Mod.EventBusSubscriber classes for this side, fills the DeferredRegisters, loads the configs,
     * then posts common setup and, on the client, client setup and overlay registration on each mod bus.
     */
    public static void load(Dist dist, Path gameDir) {
        FMLEnvironment.dist = dist;
        FMLPaths.hostSetGameDir(gameDir);
        List<Class<?>> classes = scan();
        List<ModLoadingContext> mods = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModLoadingContext ctx = new FMLJavaModLoadingContext(mod.value(), new EventBus());
            ModLoadingContext.current = ctx;
            construct(c);
            for (Class<?> s : classes) {
                Mod.EventBusSubscriber sub = s.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
                // An empty modid registers the class on every mod loaded here, whereas Forge
                // assigns it to the mod of its own file.
                if (!sub.modid().isEmpty() && !sub.modid().equals(mod.value())) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? ctx.modBus : MinecraftForge.EVENT_BUS).register(s);
            }
            mods.add(ctx);
        }
        DeferredRegister.hostFillAll();
        for (ModLoadingContext ctx : mods) {
            // Every config type is loaded into the config folder at this point. Forge puts SERVER
            // configs in each world's serverconfig folder and loads them when the server starts.
            ctx.configs.forEach((type, spec) -> spec.hostLoad(FMLPaths.CONFIGDIR.get()
                    .resolve(ctx.modId + "-" + type.name().toLowerCase() + ".toml")));
        }
        // Mods get their setup events one after another on this thread, whereas Forge dispatches
        // setup events to mods in parallel.
        for (ModLoadingContext ctx : mods) ctx.modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            for (ModLoadingContext ctx : mods) ctx.modBus.post(new FMLClientSetupEvent());
            for (ModLoadingContext ctx : mods) ctx.modBus.post(new RegisterGuiOverlaysEvent());
        }
    }

    private static void construct(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            k.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod class " + c.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + c.getName(), e);
        }
    }

    /**
     * The @Mod and @Mod.EventBusSubscriber classes under the classpath root holding META-INF/mods.toml
     * and the one holding net/valnotia/hud (the same root once built; two when resources sit apart).
     */
    private static List<Class<?>> scan() {
        ClassLoader cl = ModLoader.class.getClassLoader();
        Set<Class<?>> out = new LinkedHashSet<>();
        Set<String> roots = new HashSet<>();
        for (String marker : new String[] { "META-INF/mods.toml", "net/valnotia/hud" }) {
            URL url = cl.getResource(marker);
            if (url == null || !roots.add(url.toString().substring(0, url.toString().length() - marker.length())))
                continue;
            try {
                boolean jar = url.getProtocol().equals("jar");
                FileSystem fs = jar ? FileSystems.newFileSystem(Path.of(new URL(url.getPath()
                        .substring(0, url.getPath().indexOf("!/"))).toURI())) : null;
                Path root = jar ? fs.getPath("/") : Path.of(url.toURI());
                if (!jar) for (int i = marker.split("/").length; i > 0; i--) root = root.getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                        String rel = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                        if (!rel.endsWith(".class") || rel.endsWith("-info.class")) continue;
                        try {
                            Class<?> c = Class.forName(rel.substring(0, rel.length() - 6), false, cl);
                            if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class))
                                out.add(c);
                        } catch (ClassNotFoundException | LinkageError | RuntimeException e) {
                            // a class whose dependencies are absent here (e.g. a mixin): not one of these
                        }
                    }
                } finally {
                    if (fs != null) fs.close();
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot scan the mod's classes at " + url, e);
            }
        }
        if (out.isEmpty()) throw new IllegalStateException("No mod on the classpath");
        return new ArrayList<>(out);
    }
}
