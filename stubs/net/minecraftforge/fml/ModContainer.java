// Stand-in for Forge's ModContainer (host stand-in, not Forge's code): a mod as listed in META-INF/mods.toml.
package net.minecraftforge.fml;

public class ModContainer {

    /** The mods.toml entry of the mod. */
    public static final class ModInfo {
        private final String version;

        ModInfo(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }

    private final ModInfo info;

    ModContainer(String version) {
        this.info = new ModInfo(version);
    }

    public ModInfo getModInfo() {
        return info;
    }
}
