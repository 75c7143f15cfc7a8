// Stand-in for Minecraft's Level: a dimension's blocks (a flat world plus a map of changes), block entities, entities, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** Called when an entity is about to join a level (Forge's EntityJoinLevelEvent); false keeps it out. */
    public static BiPredicate<Entity, Level> JOIN_HOOK; // host

    /** The height of the flat world's grass surface; the ground below is dirt, stone and bedrock at the bottom. */
    public static final int SURFACE_Y = 63; // host
    private static BlockState bedrock;
    private static BlockState stone;
    private static BlockState dirt;
    private static BlockState grass;

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<Integer, Entity> entitiesById = new ConcurrentHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private final RegistryAccess registryAccess = new RegistryAccess();
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { // host
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getServer */
    public MinecraftServer m_7654_() { return null; }

    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return registryAccess; }

    /** getWorldBorder */
    public WorldBorder m_6857_() { return worldBorder; }

    /** getDifficulty */
    public Difficulty m_46791_() { return Difficulty.NORMAL; }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    // ---- time and weather ----

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    /** getMoonPhase: 0 full moon .. 7, one per day. */
    public int m_46941_() { return (int) Math.floorMod(dayTime / 24000L, 8L); }

    /** isRaining */
    public boolean m_46471_() { return raining; }

    /** isThundering */
    public boolean m_46470_() { return raining && thundering; }

    // ---- blocks ----

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }

    /** isLoaded: inside the build height and the world's 30 million block bounds. */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_()
                && Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
    }

    private static void terrain() {
        if (grass == null) {
            bedrock = Blocks.get("bedrock").m_49966_();
            stone = Blocks.get("stone").m_49966_();
            dirt = Blocks.get("dirt").m_49966_();
            grass = Blocks.get("grass_block").m_49966_();
        }
    }

    /** The flat world's block at a position, before any change. */
    protected BlockState generatedState(BlockPos pos) { // host
        terrain();
        int y = pos.m_123342_();
        if (y < m_141937_() || y > SURFACE_Y) return Blocks.f_50016_.m_49966_();
        if (y == m_141937_()) return bedrock;
        if (y == SURFACE_Y) return grass;
        return y >= SURFACE_Y - 3 ? dirt : stone;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos.m_7949_());
        return set != null ? set : generatedState(pos);
    }

    /**
     * setBlock: changes the block (false when unloaded or unchanged); the old block entity goes and
     * a block with a block entity gets a new one.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos)) return false;
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old.equals(state)) return false;
        blocks.put(key, state);
        BlockEntity oldEntity = blockEntities.get(key);
        if (oldEntity != null && old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            oldEntity = null;
        }
        Block block = state.m_60734_();
        if (oldEntity == null && block instanceof EntityBlock eb) {
            BlockEntity be = eb.m_142194_(key, state);
            if (be != null) blockEntities.put(key, be);
        }
        return true;
    }

    /** getSkyDarken: 0 by day, up to 11 at night, 3 more in rain (at most 11). */
    public int m_7445_() {
        long t = Math.floorMod(dayTime, 24000L);
        int dark;
        if (t < 12000L || t >= 23500L) dark = 0;
        else if (t < 13500L) dark = (int) ((t - 12000L) * 11L / 1500L);
        else if (t < 22000L) dark = 11;
        else dark = (int) ((23500L - t) * 11L / 1500L);
        if (raining) dark = Math.min(11, dark + 3);
        return dark;
    }

    /**
     * getMaxLocalRawBrightness: the brighter of the sky light (15 under open sky, less the sky
     * darkening) and the light of nearby placed light sources (their level less the distance).
     */
    public int m_46803_(BlockPos pos) {
        int top = SURFACE_Y;
        for (BlockPos p : blocks.keySet()) top = Math.max(top, p.m_123342_());
        int sky = 15;
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                sky = 0;
                break;
            }
        }
        int light = Math.max(0, sky - m_7445_());
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            int emission = emission(e.getValue());
            if (emission <= light) continue;
            BlockPos p = e.getKey();
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            light = Math.max(light, emission - d);
        }
        return light;
    }

    private static int emission(BlockState state) {
        if (state.m_60819_() == net.minecraft.world.level.material.FluidState.LAVA) return 15;
        String id = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()));
        return switch (id) {
            case "minecraft:torch" -> 14;
            case "minecraft:lantern", "minecraft:glowstone", "minecraft:fire", "minecraft:campfire", "minecraft:beacon",
                    "minecraft:end_portal", "minecraft:conduit", "minecraft:respawn_anchor" -> 15;
            case "minecraft:soul_fire" -> 10;
            case "minecraft:nether_portal" -> 11;
            default -> 0;
        };
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_7949_()); }

    /**
     * clip: follows the ray block by block from its start; the first block that is not air stops it
     * (a fluid only when the context's fluid mode picks it).
     */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_();
        Vec3 to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tDeltaZ);
        double t = 0.0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            boolean stops = !state.m_60795_() && (state.m_60819_().m_76178_() || ctx.fluidMode().m_45731_(state.m_60819_()));
            if (stops) return new BlockHitResult(pos);
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
            }
        }
        return BlockHitResult.m_82426_(BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    // ---- entities ----

    /** addFreshEntity: adds it unless JOIN_HOOK refuses (false then). */
    public boolean m_7967_(Entity entity) { return addEntity(entity); }

    /** Adds an entity to this level's list, asking JOIN_HOOK first. */
    protected boolean addEntity(Entity entity) { // host
        if (entity == null || entity.m_213877_() || entitiesById.containsKey(entity.m_19879_())) return false;
        entity.m_284535_(this);
        if (JOIN_HOOK != null && !JOIN_HOOK.test(entity, this)) return false;
        entities.add(entity);
        entitiesById.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes a removed entity out of the lists (called by Entity.remove). */
    public void entityRemoved(Entity entity) { // host
        entities.remove(entity);
        entitiesById.remove(entity.m_19879_(), entity);
    }

    /** Every entity in the level, in the order they joined. */
    public List<Entity> entityList() { // host
        return List.copyOf(entities);
    }

    /** getEntity by id */
    public Entity m_6815_(int id) { return entitiesById.get(id); }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) {
        return m_6443_(clazz, box, e -> true);
    }

    /** getEntitiesOfClass with a filter: live entities of the class whose boxes meet the area. */
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_() && clazz.isInstance(e) && e.m_20191_().m_82381_(box.m_82400_(1.0E-7))) {
                T t = clazz.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** getEntities(except, area, filter) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : m_6443_(Entity.class, box, filter)) if (e != except) out.add(e);
        return out;
    }

    /** Ticks every entity that rides nothing, then its passengers on their seats. */
    protected void tickEntities() { // host
        for (Entity e : entities) {
            if (e.m_213877_() || e.m_20159_()) continue;
            e.m_8119_();
            tickPassengers(e);
        }
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : vehicle.m_20197_()) {
            if (p.m_213877_() || p.m_20202_() != vehicle) continue;
            p.m_6083_();
            tickPassengers(p);
        }
    }
}
