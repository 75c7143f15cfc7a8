// Stand-in for Minecraft's Player: a living entity with a game profile, an inventory, food and experience.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    /** experienceLevel */
    public int f_36078_;
    /** experienceProgress */
    public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20529_, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getFoodData */
    public FoodData m_36324_() { return foodData; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /**
     * Unlike Minecraft, crouching (1.27) and swimming or gliding (0.4) keep the standing height
     * here.
     */
    @Override
    public float m_20192_() { return m_5803_() ? 0.2F : 1.62F; }

    /** isCreative */
    public boolean m_7500_() { return false; }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** getBlockReach (Forge): 4.5 blocks, 5 in creative. */
    public double getBlockReach() { return m_7500_() ? 5.0 : 4.5; }

    /** displayClientMessage: shown to this player (chat, or the action bar when overlay). */
    public void m_5661_(Component message, boolean overlay) {}

    // ---- equipment through the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, s);
            case OFFHAND -> inventory.f_35976_.set(0, s);
            default -> inventory.f_35975_.set(slot.m_20749_(), s);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }

    /** drop(stack, dropAround, includeThrower): spawns the stack as an item entity at the player. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        // Ignores dropAround and includeThrower and gives the item no throw velocity, unlike
        // Minecraft, which tosses it forward or scatters it.
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        drop.m_32010_(40);
        if (captureDrops != null) captureDrops.add(drop);
        else m_9236_().m_7967_(drop);
        return drop;
    }

    /** drop(stack, includeThrower) */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    /**
     * Drops everything, unlike Minecraft, which keeps the inventory under the keepInventory rule
     * and destroys items cursed with vanishing.
     */
    @Override
    protected void m_5907_() { inventory.m_36071_(); }

    /** tickDeath: a dead player stays until respawned. */
    @Override
    protected void m_6153_() { f_20919_++; }

    @Override
    public boolean m_6673_(DamageSource source) {
        return (m_7500_() || m_5833_()) && !source.bypassesInvulnerability();
    }

    // ---- experience ----

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** giveExperiencePoints: fills the bar, rolling over into levels. */
    public void m_6756_(int points) {
        // Minecraft also adds the points to the player's total experience and score, and this stub
        // tracks neither.
        f_36080_ += (float) points / m_36323_();
        while (f_36080_ < 0.0F) {
            float lost = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + lost / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
        }
    }
}
