// Stand-in for the gun mod's CustomGunModel (host stand-in, not that mod's code).
package com.atsuishio.superbwarfare.client.model.item;

import com.atsuishio.superbwarfare.item.gun.GunGeoItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** A gun's model: the stack it draws and its texture. */
public class CustomGunModel {
    public ItemStack gunItemStack;

    /** The gun's own texture, named after its item. */
    public ResourceLocation getTextureResource(GunGeoItem animatable) {
        if (gunItemStack == null || gunItemStack.m_41619_()) return null;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(gunItemStack.m_41720_());
        return id == null ? null : new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png");
    }
}
