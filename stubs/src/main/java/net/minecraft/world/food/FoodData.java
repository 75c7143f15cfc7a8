// Stand-in for Minecraft's FoodData: a player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** getFoodLevel */
    public int m_38702_() { return foodLevel; }

    /** setFoodLevel */
    public void m_38705_(int level) { this.foodLevel = Math.max(0, Math.min(20, level)); }

    /** getSaturationLevel */
    public float m_38722_() { return saturationLevel; }
}
