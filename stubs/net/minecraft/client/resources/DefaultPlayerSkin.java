// Stand-in for Minecraft's DefaultPlayerSkin (host stand-in, not the game's code).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() { }

    /** One of the two default skins, picked by the UUID. */
    public static ResourceLocation m_118627_(UUID id) {
        String skin = (id.hashCode() & 1) == 0 ? "steve" : "alex";
        return new ResourceLocation("minecraft", "textures/entity/player/wide/" + skin + ".png");
    }
}
