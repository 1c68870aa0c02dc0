// Stand-in for Forge's FMLJavaModLoadingContext (host stand-in, not Forge's code): gives the mod its own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext extends ModLoadingContext {

    /** Made by ModLoader for each mod it constructs. */
    public FMLJavaModLoadingContext(String modId, IEventBus modBus) {
        super(modId, modBus);
    }

    public static FMLJavaModLoadingContext get() {
        return (FMLJavaModLoadingContext) ModLoadingContext.get();
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
