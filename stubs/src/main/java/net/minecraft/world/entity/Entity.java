// Stand-in for Minecraft's Entity: anything in a level with an id, UUID, position, rotation, fire and riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private float yHeadRot;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int remainingFireTicks;
    private int airSupply = 300;
    private CompoundTag persistentData;
    /** fallDistance */
    public float f_19789_;
    /** tickCount */
    public int f_19797_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // ---- identity ----

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** level */
    public Level m_9236_() { return level; }

    /** setLevel */
    public void m_284535_(Level level) { this.level = level; }

    /** getId */
    public int m_19879_() { return id; }

    /** setId */
    public void m_20234_(int id) { this.id = id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** getServer */
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    /** damageSources */
    public DamageSources m_269291_() { return level.m_269111_(); }

    /** getPersistentData (Forge): free-form data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- names ----

    /** getName: the type's name. */
    public Component m_7755_() {
        return m_5677_();
    }

    /** getTypeName */
    protected Component m_5677_() { return type.m_20676_(); }

    /** getDisplayName */
    public Component m_5446_() { return m_7755_().m_6881_(); }

    // ---- position and rotation ----

    /** getX */
    public final double m_20185_() { return x; }

    /** getY */
    public final double m_20186_() { return y; }

    /** getZ */
    public final double m_20189_() { return z; }

    /** position */
    public final Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** getEyeHeight */
    public float m_20192_() { return m_20206_() * 0.85F; }

    /** getEyeY */
    public final double m_20188_() { return y + m_20192_(); }

    /** getEyePosition */
    public final Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }

    /** getLookAngle */
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }

    /** getYHeadRot */
    public float m_6080_() { return yHeadRot; }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }

    /** getDirection: the horizontal facing from the yaw. */
    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo: position and rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_5616_(yRot);
    }

    /** moveTo(Vec3) */
    public void m_20219_(Vec3 pos) { m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot); }

    /** teleportTo: leaves any vehicle and moves there. */
    public void m_6021_(double x, double y, double z) {
        if (vehicle != null) m_8127_();
        m_6034_(x, y, z);
        f_19789_ = 0.0F;
    }

    /** setDeltaMovement: the stand-ins keep no motion. */
    public void m_20256_(Vec3 motion) {}

    /** getBbWidth */
    public float m_20205_() { return type.m_20678_(); }

    /** getBbHeight */
    public float m_20206_() { return type.m_20679_(); }

    /** getBoundingBox */
    public AABB m_20191_() {
        double hw = m_20205_() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + m_20206_(), z + hw);
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(vec) */
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    // ---- life ----

    /** isRemoved */
    public final boolean m_213877_() { return removalReason != null; }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    /** remove: takes the entity out of its level, dropping riders and its vehicle. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        m_20153_();
        if (vehicle != null) m_8127_();
        if (level != null) level.entityRemoved(this);
    }

    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) { return false; }

    /** causeFallDamage: plain entities take none. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }

    /** thunderHit: struck by lightning, it burns and takes 5 damage. */
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        m_20254_(8);
        m_6469_(m_269291_().lightningBolt(), 5.0F);
    }

    // ---- fire and air ----

    /** setSecondsOnFire: burns for at least that long. */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    /** clearFire */
    public void m_20095_() { remainingFireTicks = 0; }

    /** fireImmune */
    public boolean m_5825_() { return false; }

    /** getAirSupply */
    public int m_20146_() { return airSupply; }

    /** getMaxAirSupply */
    public int m_6062_() { return 300; }

    // ---- riding ----

    /** isPassenger */
    public boolean m_20159_() { return vehicle != null; }

    /** getVehicle */
    public Entity m_20202_() { return vehicle; }

    /** getPassengers */
    public List<Entity> m_20197_() { return List.copyOf(passengers); }

    /**
     * startRiding: refuses itself, the vehicle it already rides and any vehicle riding it; without
     * force the vehicle must be free.
     */
    public boolean m_7998_(Entity newVehicle, boolean force) {
        if (newVehicle == null || newVehicle == this || newVehicle == vehicle || newVehicle.m_213877_() || m_213877_()) return false;
        for (Entity e = newVehicle; e != null; e = e.vehicle) {
            if (e == this) return false;
        }
        if (!force && !newVehicle.passengers.isEmpty()) return false;
        if (vehicle != null) m_8127_();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.m_7332_(this);
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    /** ejectPassengers */
    public void m_20153_() {
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }

    /** getPassengersRidingOffset: seat height above the vehicle's feet. */
    public double m_6048_() { return m_20206_() * 0.75; }

    /** positionRider: puts a passenger on the seat. */
    public void m_7332_(Entity passenger) {
        if (passengers.contains(passenger)) passenger.m_6034_(x, y + m_6048_(), z);
    }

    // ---- ticking ----

    /** tick */
    public void m_8119_() { m_6075_(); }

    /** baseTick: counts ticks and burns. */
    public void m_6075_() {
        f_19797_++;
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (y < -128.0 && !level.m_5776_()) m_6088_();
    }

    /** onBelowWorld */
    protected void m_6088_() { m_146870_(); }

    /** rideTick: a passenger's tick, kept on its seat. */
    public void m_6083_() {
        m_8119_();
        if (vehicle != null) vehicle.m_7332_(this);
    }

    /**
     * Falls toward the block below (at most one block per tick), landing on the first block that is
     * neither air nor fluid and taking fall damage there; a fluid stops the fall.
     */
    protected void applyGravity() { // host
        if (vehicle != null || level == null) return;
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        int by = (int) Math.floor(y - 1.0E-3);
        double target = y - 1.0;
        for (int b = by; b >= by - 1; b--) {
            BlockState state = level.m_8055_(new BlockPos(bx, b, bz));
            if (!state.m_60819_().m_76178_()) {
                f_19789_ = 0.0F;
                return;
            }
            if (!state.m_60795_()) {
                double top = b + 1.0;
                if (top >= y - 1.0E-3) {
                    if (f_19789_ > 0.0F) {
                        float fell = f_19789_;
                        f_19789_ = 0.0F;
                        m_142535_(fell, 1.0F, m_269291_().fall());
                    }
                    return;
                }
                target = top;
                break;
            }
        }
        f_19789_ += (float) (y - target);
        m_6034_(x, target, z);
    }

    // ---- saving ----

    /** saveWithoutId: only what the entity's own class adds; nothing here loads entities back. */
    public CompoundTag m_20240_(CompoundTag tag) {
        m_7380_(tag);
        return tag;
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {}

    // ---- commands ----

    /** getPermissionLevel */
    protected int m_8088_() { return 0; }

    /** hasPermissions */
    public boolean m_20310_(int level) { return m_8088_() >= level; }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), level instanceof ServerLevel sl ? sl : null, m_8088_(),
                m_20194_(), this);
    }

    @Override
    public void m_213846_(Component message) {}

    @Override
    public boolean m_6999_() { return false; }

    @Override
    public boolean m_7028_() { return false; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format(java.util.Locale.ROOT, "%.2f", x)
                + ", y=" + String.format(java.util.Locale.ROOT, "%.2f", y) + ", z=" + String.format(java.util.Locale.ROOT, "%.2f", z) + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
