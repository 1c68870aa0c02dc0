// Stand-in for Forge's ForgeGui (host stand-in, not Forge's code).
package net.minecraftforge.client.gui.overlay;

/** The in-game HUD that draws the overlays. */
public class ForgeGui { }
