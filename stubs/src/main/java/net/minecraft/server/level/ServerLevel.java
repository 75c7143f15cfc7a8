// Stand-in for Minecraft's ServerLevel: the server's level with its players, saved data, spawn point, seed, weather clock and placed structures.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Keeps players, time and weather counters and structure positions in plain fields; a tick
 * advances time, runs out weather, skips the night once all players sleep, then ticks entities,
 * without the chunk, block or raid ticking of the real ServerLevel.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final List<Pair<BlockPos, Holder<Structure>>> structures = new CopyOnWriteArrayList<>();
    private BlockPos spawnPos = new BlockPos(0, SURFACE_Y + 1, 0);
    private float spawnAngle;
    private int clearWeatherTime;
    private int rainTime;
    private int sleepTicks;

    /** dataFolder: where saved data lives (<world>/data), or null to keep it in memory. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, File dataFolder) { // host
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.dayTime = 1000L;
        if (dimension == Level.f_46428_) placeSeededStructures();
    }

    /** Places a few structures at distances drawn from the seed, as world generation would. */
    private void placeSeededStructures() {
        // Real Minecraft places structures during chunk generation; here five positions are drawn
        // from the seed once, at construction.
        java.util.Random r = new java.util.Random(seed);
        String[][] kinds = {{"village_plains", "200", "900"}, {"buried_treasure", "100", "700"}, {"monument", "600", "1400"},
                {"stronghold", "1000", "1500"}, {"mansion", "5000", "9000"}};
        for (String[] k : kinds) {
            double angle = r.nextDouble() * Math.PI * 2;
            int min = Integer.parseInt(k[1]), max = Integer.parseInt(k[2]);
            double dist = min + r.nextDouble() * (max - min);
            placeStructure(new ResourceLocation(k[0]), new BlockPos((int) (Math.cos(angle) * dist), SURFACE_Y + 1, (int) (Math.sin(angle) * dist)));
        }
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public Difficulty m_46791_() { return server.difficulty(); }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getSeed */
    public long m_7328_() { return seed; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() { return spawnPos; }

    /** getSharedSpawnAngle */
    public float m_220361_() { return spawnAngle; }

    /** setDayTime */
    public void m_8615_(long time) { this.dayTime = time; }

    /**
     * setWeatherParameters: clear for clearTime ticks, or rain (and thunder) for weatherTime ticks.
     */
    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = rain;
        this.thundering = thunder;
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() { return List.copyOf(players); }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) {
        if (addEntity(player) && !players.contains(player)) players.add(player);
    }

    /** removePlayerImmediately */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        entityRemoved(player);
    }

    @Override
    public void entityRemoved(Entity entity) {
        super.entityRemoved(entity);
        if (entity instanceof ServerPlayer p) players.remove(p);
    }

    // ---- structures ----

    /** Places a registered structure (by id) at a position, for structure searches. */
    public void placeStructure(ResourceLocation id, BlockPos pos) { // host
        Registry<Structure> registry = m_9598_().m_175515_(Registries.f_256944_);
        Holder<Structure> holder = registry.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown structure " + id));
        structures.add(Pair.of(pos.m_7949_(), holder));
    }

    /** The structures placed in this level with their positions. */
    public List<Pair<BlockPos, Holder<Structure>>> placedStructures() { return List.copyOf(structures); } // host

    /** findNearestMapStructure: the nearest placed structure in the tag within radius chunks, or null. */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos origin, int radius, boolean skipKnownStructures) {
        Registry<Structure> registry = m_9598_().m_175515_(Registries.f_256944_);
        List<Holder<Structure>> inTag = new ArrayList<>();
        for (ResourceLocation id : registry.m_6566_()) {
            Structure s = registry.m_7745_(id);
            if (s != null && s.isIn(tag)) inTag.add(registry.m_263177_(s));
        }
        @SuppressWarnings("unchecked")
        HolderSet<Structure> set = HolderSet.m_205809_(inTag.toArray(new Holder[0]));
        Pair<BlockPos, Holder<Structure>> found = chunkSource.m_8481_().m_223037_(this, set, origin, radius, skipKnownStructures);
        return found == null ? null : found.getFirst();
    }

    // ---- ticking ----

    /** tick: time, weather, sleeping through the night, then every entity. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        dayTime++;
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
        } else if (raining && rainTime > 0 && --rainTime == 0) {
            raining = false;
            thundering = false;
        }
        List<ServerPlayer> list = m_6907_();
        // Every player must be asleep and alive, ignoring the real sleeping-percentage game rule;
        // a skip at dayTime 30000 gives 30000 + 24000 - 6000 = 48000.
        if (!list.isEmpty() && list.stream().allMatch(p -> p.m_5803_() && p.m_6084_())) {
            if (++sleepTicks >= 100) {
                sleepTicks = 0;
                dayTime = dayTime + 24000L - Math.floorMod(dayTime, 24000L);
                raining = false;
                thundering = false;
                for (ServerPlayer p : list) p.m_5796_();
            }
        } else {
            sleepTicks = 0;
        }
        tickEntities();
    }
}
