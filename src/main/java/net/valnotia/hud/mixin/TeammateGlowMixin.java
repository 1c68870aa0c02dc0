/*
 * Injects at the head of Entity#isCurrentlyGlowing for player entities, only while
 * MatchPhaseClient.phase equals 3. The entity that is mc.f_91074_ is forced not to glow. A player
 * whose Team is the same object as the Team of mc.f_91074_ is forced to glow. Anyone else falls
 * through to the vanilla check.
 */
package net.valnotia.hud.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;
import net.valnotia.hud.client.MatchPhaseClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Подсветка своей команды в фазе боя (фаза 3) на стороне клиента.
 * require = 0 — soft-fail.
 */
@Mixin(Entity.class)
public abstract class TeammateGlowMixin {

    @Inject(method = "isCurrentlyGlowing()Z", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void swhud$teammateGlow(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof Player)) return;
        // Outside phase 3 the vanilla result is kept for everyone, including mc.f_91074_ itself.
        if (MatchPhaseClient.phase != 3) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91074_ == self) {
            cir.setReturnValue(false); // себя не подсвечиваем
            return;
        }
        Team mine = mc.f_91074_.m_5647_();
        Team theirs = self.m_5647_();
        // The mine != null test keeps two teamless players from matching, since null == null would
        // otherwise make every player without a team glow.
        if (mine != null && theirs == mine) {
            cir.setReturnValue(true);
        }
    }
}
