/*
 * Holds one static deferred item register under the namespace "solomonwarhud"; the private
 * constructor stops the class from being instantiated.
 */
package net.valnotia.hud.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "solomonwarhud");

    private ModItems() {}
}
