// Stand-in for Forge's FMLCommonSetupEvent (host stand-in, not Forge's code): mod-bus setup on both sides.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
