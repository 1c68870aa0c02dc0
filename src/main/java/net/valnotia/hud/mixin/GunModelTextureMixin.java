/*
 * Injects at the head of CustomGunModel#getTextureResource, which is not remapped, and asks
 * SkinTextureLookup for a texture that matches the gun stack the model currently holds. A non-null
 * result becomes the returned texture and cancels the original method. A null result leaves the
 * model's own texture in place.
 */
package net.valnotia.hud.mixin;

import com.atsuishio.superbwarfare.client.model.item.CustomGunModel;
import com.atsuishio.superbwarfare.item.gun.GunGeoItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.valnotia.hud.shop.SkinTextureLookup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Подменяет текстуру 3D-модели оружия на выбранный скин.
 */
@Mixin(value = CustomGunModel.class, remap = false)
public abstract class GunModelTextureMixin {

    /**
     * Shadow of the model's own gunItemStack field; the injection reads this stack rather than the
     * animatable argument.
     */
    @Shadow public ItemStack gunItemStack;

    @Inject(method = "getTextureResource(Lcom/atsuishio/superbwarfare/item/gun/GunGeoItem;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true)
    private void swhud$overrideTexture(GunGeoItem animatable, CallbackInfoReturnable<ResourceLocation> cir) {
        ItemStack stack = this.gunItemStack;
        // A null stack, or one for which m_41619_ returns true, skips the lookup entirely.
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation override = SkinTextureLookup.lookupForStack(stack);
        if (override != null) cir.setReturnValue(override);
    }
}
