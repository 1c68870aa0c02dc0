/*
 * Injects at the head of Entity#getTeamColor so that a player entity other than mc.f_91074_
 * reports the colour 0x33FF66 when both sides belong to the same Team; in every other case the
 * original method runs unchanged.
 */
package net.valnotia.hud.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Игроки своей команды светятся ЗЕЛЁНЫМ: стандартная glow-обводка
 * выбирает цвет через Entity#getTeamColor(). require = 0 — soft-fail.
 */
@Mixin(Entity.class)
public abstract class GlowColorMixin {

    @Inject(method = "getTeamColor()I", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void swhud$colorByRelation(CallbackInfoReturnable<Integer> cir) {
        // The double cast is the usual Mixin way to reach the target instance from inside the
        // mixin class.
        Entity self = (Entity) (Object) this;
        if (!(self instanceof Player)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_ == self) return; // себя не перекрашиваем
        Team mine = mc.f_91074_.m_5647_();
        Team theirs = self.m_5647_();
        // If either Team lookup is null, nothing is set and the vanilla colour stands.
        if (mine == null || theirs == null) return;
        // Teams are compared by reference, so the override applies only when both lookups return
        // the very same Team object.
        if (mine == theirs) {
            cir.setReturnValue(0x33FF66); // свой — зелёный
        }
    }
}
