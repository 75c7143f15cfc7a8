// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place and time (harder as days pass).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, dayTime, moonBrightness);
    }

    private static float calculate(Difficulty base, long dayTime, float moonBrightness) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        float days = Math.max(0.0F, Math.min(1.0F, (dayTime - 72000.0F) / 1440000.0F)) * 0.25F;
        float scale = base == Difficulty.HARD ? 1.0F : 0.75F;
        float extra = days + Math.max(0.0F, Math.min(1.0F, moonBrightness)) * 0.25F * scale;
        if (base == Difficulty.EASY) extra *= 0.5F;
        return base.m_19028_() * (1.0F + extra);
    }
}
