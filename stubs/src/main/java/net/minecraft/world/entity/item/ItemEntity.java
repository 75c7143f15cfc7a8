// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls, waits out its pickup delay and is picked up by nearby players.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.get("item"), level);
        m_6034_(x, y, z);
        m_146922_(level == null ? 0.0F : f_19796_.m_188501_() * 360.0F);
        // Gives no starting motion, unlike Minecraft, which tosses the item with a small random
        // velocity.
        this.item = stack;
    }

    /** getItem */
    public ItemStack m_32055_() { return item; }

    /** setDefaultPickUpDelay: 10 ticks. */
    public void m_32060_() { pickupDelay = 10; }

    /** setPickUpDelay */
    public void m_32010_(int ticks) { pickupDelay = ticks; }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        applyGravity();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // No merging with nearby stacks and no unlimited lifetime, unlike Minecraft.
        if (++age >= LIFETIME) {
            m_146870_();
            return;
        }
        if (pickupDelay == 0) {
            for (net.minecraft.world.entity.player.Player p : m_9236_().m_6907_()) {
                if (p instanceof ServerPlayer sp && sp.m_6084_() && !sp.m_5833_()
                        && sp.m_20191_().m_82377_(1.0, 0.5, 1.0).m_82381_(m_20191_())) {
                    sp.m_150109_().m_36054_(item);
                    if (item.m_41619_()) {
                        m_146870_();
                        return;
                    }
                }
            }
        }
    }
}
