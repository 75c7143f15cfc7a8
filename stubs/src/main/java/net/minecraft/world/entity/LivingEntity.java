// Stand-in for Minecraft's LivingEntity: an entity with health, effects, equipment, sleeping, falling, death and drops.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** Called at the start of each living tick (Forge's LivingTickEvent); false skips that tick. */
    public static Predicate<LivingEntity> TICK_HOOK; // host
    /** Called when a living entity is about to die (Forge's LivingDeathEvent); false keeps it from dying. */
    public static BiPredicate<LivingEntity, DamageSource> DEATH_HOOK; // host
    /** Called with the death drops before they enter the level (Forge's LivingDropsEvent); false drops none. */
    public static DropsHook DROPS_HOOK; // host

    private float maxHealth = 20.0F;
    private float health;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** dead */
    protected boolean f_20890_;
    /** deathTime */
    public int f_20919_;
    private BlockPos sleepingPos;
    /** Where death drops are collected while dying (Forge's captureDrops). */
    protected List<ItemEntity> captureDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    /** Sets the maximum health and heals to it (the MAX_HEALTH attribute of the game). */
    protected void defineMaxHealth(float max) { // host
        this.maxHealth = max;
        this.health = max;
    }

    // ---- health ----

    /** getHealth */
    public float m_21223_() { return health; }

    /** setHealth: clamped to [0, max]. */
    public void m_21153_(float value) { this.health = Math.max(0.0F, Math.min(m_21233_(), value)); }

    /** getMaxHealth */
    public float m_21233_() { return maxHealth; }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0.0F) m_21153_(health + amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /**
     * hurt: takes the damage off the health (resistance takes 20% per level, fire resistance stops
     * fire), dying at zero; false when nothing was taken.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_213877_() || m_21224_() || m_6673_(source)) return false;
        if (source.isFire() && m_21023_(effect("fire_resistance"))) return false;
        MobEffectInstance resistance = m_21124_(effect("resistance"));
        if (resistance != null && !source.bypassesInvulnerability()) {
            amount = amount * Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        }
        if (amount <= 0.0F) return false;
        if (sleepingPos != null) m_5796_();
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    @Override
    public void m_6074_() { m_6469_(m_269291_().genericKill(), Float.MAX_VALUE); }

    /** causeFallDamage: one point per block beyond three. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /**
     * die: unless DEATH_HOOK refuses, marks the entity dead and drops its loot (through DROPS_HOOK);
     * the body is removed 20 ticks later.
     */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        if (DEATH_HOOK != null && !DEATH_HOOK.test(this, source)) return;
        f_20890_ = true;
        m_8127_();
        if (!m_9236_().m_5776_()) m_6668_(source);
    }

    /** dropAllDeathLoot: collects the drops, hands them to DROPS_HOOK, then adds them to the level. */
    protected void m_6668_(DamageSource source) {
        captureDrops = new ArrayList<>();
        m_7625_(source, true);
        m_5907_();
        List<ItemEntity> drops = captureDrops;
        captureDrops = null;
        if (DROPS_HOOK != null && !DROPS_HOOK.onDrops(this, source, drops)) return;
        for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
    }

    /** dropFromLootTable: this kind's loot (none by default). */
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {}

    /** dropEquipment */
    protected void m_5907_() {}

    /** spawnAtLocation: drops a stack here (into the death drops while dying). */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().m_5776_()) return null;
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        drop.m_32060_();
        if (captureDrops != null) {
            captureDrops.add(drop);
        } else {
            m_9236_().m_7967_(drop);
        }
        return drop;
    }

    /** Drops between min and max of an item, by id, as this kind's loot. */
    protected void dropLoot(String itemId, int min, int max) { // host
        int count = min + f_19796_.m_188503_(max - min + 1);
        if (count > 0) m_19983_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId)), count));
    }

    // ---- effects ----

    private static MobEffect effect(String id) {
        return BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(id));
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() { return List.copyOf(activeEffects.values()); }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return effect != null && activeEffects.containsKey(effect); }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) { return effect == null ? null : activeEffects.get(effect); }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); }

    /**
     * addEffect: instant health and damage act at once; otherwise the effect is added or merged
     * with one already active. False when nothing changed.
     */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.m_19544_();
        if (effect.m_8093_()) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
            if (id != null && id.m_135815_().equals("instant_health")) m_5634_(4 << instance.m_19564_());
            else m_6469_(m_269291_().magic(), 6 << instance.m_19564_());
            return true;
        }
        MobEffectInstance current = activeEffects.get(effect);
        if (current == null) {
            activeEffects.put(effect, instance);
            return true;
        }
        return current.m_19558_(instance);
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    private void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(inst.m_19544_());
            String path = id == null ? "" : id.m_135815_();
            int amp = inst.m_19564_();
            int d = inst.m_19557_();
            switch (path) {
                case "regeneration" -> { if (d % Math.max(1, 50 >> amp) == 0) m_5634_(1.0F); }
                case "poison" -> { if (d % Math.max(1, 25 >> amp) == 0 && health > 1.0F) m_6469_(m_269291_().magic(), 1.0F); }
                case "wither" -> { if (d % Math.max(1, 40 >> amp) == 0) m_6469_(m_269291_().wither(), 1.0F); }
                default -> { }
            }
            if (!inst.tickDown()) activeEffects.remove(inst.m_19544_());
        }
    }

    // ---- equipment ----

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        ItemStack s = equipment.get(slot);
        return s == null ? ItemStack.f_41583_ : s;
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    /** getArmorValue: the defense points of the armor worn. */
    public int m_21230_() {
        int total = 0;
        for (ItemStack s : m_6168_()) {
            if (s.m_41720_() instanceof ArmorItem armor) total += armor.m_40404_();
        }
        return total;
    }

    // ---- sleeping ----

    /** getSleepingPos */
    public Optional<BlockPos> m_21257_() { return Optional.ofNullable(sleepingPos); }

    /** isSleeping */
    public boolean m_5803_() { return sleepingPos != null; }

    /** stopSleeping */
    public void m_5796_() {
        if (sleepingPos != null) {
            BlockPos pos = sleepingPos;
            sleepingPos = null;
            m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
        }
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        if (TICK_HOOK != null && !TICK_HOOK.test(this)) return;
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (m_21224_()) {
            m_6153_();
            return;
        }
        tickEffects();
        m_8107_();
    }

    /** aiStep: falls when unsupported (not while sleeping or riding). */
    public void m_8107_() {
        if (sleepingPos == null && !m_20159_()) applyGravity();
    }

    /** tickDeath: the body goes away after 20 ticks. */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    @Override
    protected void m_6088_() { m_6469_(m_269291_().fellOutOfWorld(), 4.0F); }

    public interface DropsHook {
        /** False keeps the drops out of the level. */
        boolean onDrops(LivingEntity entity, DamageSource source, List<ItemEntity> drops);
    }
}
