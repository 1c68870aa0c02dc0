// Stand-in for Forge's FMLClientSetupEvent (host stand-in, not Forge's code): mod-bus setup on the client.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {

    /** Runs the work at once: loading already runs on the game thread. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
