// Stand-in for Minecraft's Player (host stand-in, not the game's code).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu f_36095_ = new InventoryMenu();

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; }

    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    public Inventory m_150109_() { return inventory; }

    public FoodData m_36324_() { return foodData; }

    /** Drops the stack on the ground at the player's feet (the stand-in's ground keeps nothing: it is logged). */
    public void m_36176_(ItemStack stack, boolean retainOwnership) {
        if (stack.m_41619_()) return;
        LogUtils.getLogger().info("{} dropped {}", profile.getName(), stack);
    }
}
