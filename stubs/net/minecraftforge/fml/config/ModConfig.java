// Stand-in for Forge's ModConfig (host stand-in, not Forge's code): the config types; COMMON is config/<modid>-common.toml.
package net.minecraftforge.fml.config;

public final class ModConfig {

    public enum Type { COMMON }

    private ModConfig() { }
}
