// Stand-in for Minecraft's FoodData (host stand-in, not the game's code).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5f;

    public void m_38705_(int foodLevel) { this.foodLevel = foodLevel; }

    public void m_38717_(float saturation) { this.saturation = saturation; }

    @Override public String toString() { return "food=" + foodLevel + " saturation=" + saturation; }
}
