// Stand-in for Minecraft's Mob: a living entity with navigation, a look control and spawn finalising.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private final LookControl lookControl;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = m_6037_(level);
        this.lookControl = new LookControl(this);
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** getLookControl */
    public LookControl m_21563_() { return lookControl; }

    /** finalizeSpawn: nothing to add for a plain mob. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag tag) {
        return spawnData;
    }

    /** aiStep: falls, then moves along its path and turns its head. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_20159_()) navigation.m_7638_();
        lookControl.m_8128_();
    }

    @Override
    protected void m_5907_() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!m_6844_(slot).m_41619_()) {
                m_19983_(m_6844_(slot));
                m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_);
            }
        }
    }
}
