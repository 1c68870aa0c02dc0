// Stand-in for Forge's ModList (host stand-in, not Forge's code): the mods named by META-INF/mods.toml on the classpath.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

public final class ModList {

    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    List<Config> entries = new TomlParser().parse(r).get("mods");
                    if (entries == null) continue;
                    for (Config m : entries) {
                        // The version stays the raw mods.toml text, or "0" when the entry has
                        // none. Forge gives a parsed ArtifactVersion.
                        mods.put(m.get("modId"), new ModContainer(String.valueOf(m.getOrElse("version", "0"))));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read META-INF/mods.toml", e);
        }
    }

    public static ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
