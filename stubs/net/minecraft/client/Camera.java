// Stand-in for Minecraft's Camera (host stand-in, not the game's code).
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/** The view: at the local player's eyes (standing eye height 1.62), facing its yaw. */
public class Camera {
    public Vec3 m_90583_() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p == null ? new Vec3(0, 0, 0) : new Vec3(p.m_20185_(), p.m_20186_() + 1.62, p.m_20189_());
    }

    public float m_90590_() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p == null ? 0f : p.m_146908_();
    }
}
