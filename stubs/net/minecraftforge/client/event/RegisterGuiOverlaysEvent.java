// Stand-in for Forge's RegisterGuiOverlaysEvent (host stand-in, not Forge's code).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Mod-bus event collecting HUD overlays; each one registered goes above those before it. */
public class RegisterGuiOverlaysEvent extends Event {
    private static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (OVERLAYS.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay id already registered: " + id);
    }

    /** The registered overlays, bottom to top (drawing order). */
    public static List<IGuiOverlay> hostOverlays() { return List.copyOf(OVERLAYS.values()); }
}
