// Stand-in for Forge's ModLoadingContext (host stand-in, not Forge's code): the mod being loaded and its configs.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {

    static ModLoadingContext current;

    final String modId;
    protected final IEventBus modBus;
    final Map<ModConfig.Type, ForgeConfigSpec> configs = new LinkedHashMap<>();

    protected ModLoadingContext(String modId, IEventBus modBus) {
        this.modId = modId;
        this.modBus = modBus;
    }

    /** The context of the mod being loaded (the last one once loading is over). */
    public static ModLoadingContext get() {
        return current;
    }

    /** The loader reads the spec from config/<modid>-<type>.toml after the mod is constructed. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(type, spec);
    }
}
