// Stand-in for Forge's FMLEnvironment (host stand-in, not Forge's code): the side this process runs; set by ModLoader.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() { }
}
