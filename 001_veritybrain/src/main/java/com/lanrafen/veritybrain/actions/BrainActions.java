/*
 * Reports live server state around one player as short key=value text and carries out a few
 * commands on a nearby Verity entity. Every public method takes an ActionContext, which supplies
 * the player, the level, the current day, named string arguments and findVerity, and returns one
 * line of text, including for the not-found cases. The query methods scan entities, blocks,
 * containers or structures within fixed radii, sort by squared distance and cap the output with a
 * '+N more' tail. The command methods share the static ModEvents.followPlayer flag and a
 * per-entity cooldown map, and comeHere relies on findSafeNear for teleport targets.
 */
package com.lanrafen.veritybrain.actions;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

/**
 * Brain action executors. Each action reads live server state on every call
 * and returns a compact plain-text observation.
 */
public final class BrainActions {

    /**
     * Only static members exist, and the private constructor stops instances.
     */
    private BrainActions() {}

    /**
     * The raw clock is reduced modulo 24000 and split at 12000, so 30000 becomes 6000 and reads as
     * day, while 18500 reads as night. Thunder is tested before rain, so a thundering level
     * reports only thunder, and a moon index outside the eight-entry table prints unknown.
     */
    public static String getTimeWeather(ActionContext ctx) {
        ServerLevel level = ctx.level();
        long dayTime = level.m_46468_();
        long timeOfDay = dayTime % 24000L;
        boolean day = timeOfDay < 12000L;
        int moon = level.m_46941_();
        String phase = (moon >= 0 && moon < MOON_PHASES.length) ? MOON_PHASES[moon] : "unknown";
        String weather = level.m_46470_() ? "thunder" : level.m_46471_() ? "rain" : "clear";
        return "world_day=" + ctx.currentDay()
                + ", clock=" + timeOfDay
                + ", period=" + (day ? "day" : "night")
                + ", weather=" + weather
                + ", moon=" + phase;
    }

    public static String getDimension(ActionContext ctx) {
        return "dimension=" + ctx.level().m_46472_().m_135782_();
    }

    // vanilla moon cycle, phase index = level.m_46941_()
    private static final String[] MOON_PHASES = {
            "full moon", "waning gibbous", "last quarter", "waning crescent",
            "new moon", "waxing crescent", "first quarter", "waxing gibbous"
    };

    /**
     * Effects are joined with '; ', each as name:level(durationt). The value from m_19564_ is
     * printed plus one, so a stored 0 shows as 1. An unregistered effect prints 'effect', and an
     * empty effect list prints none.
     */
    public static String getPlayerStatus(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        GameType mode = player.f_8941_.m_9290_();
        StringBuilder effects = new StringBuilder();
        for (MobEffectInstance effect : player.m_21220_()) {
            if (effects.length() > 0) {
                effects.append("; ");
            }
            ResourceLocation key = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
            effects.append(key != null ? key.m_135815_() : "effect")
                    .append(":").append(effect.m_19564_() + 1)
                    .append("(").append(effect.m_19557_()).append("t)");
        }
        if (effects.length() == 0) {
            effects.append("none");
        }
        return "name=" + player.m_36316_().getName()
                + ", health=" + format1(player.m_21223_()) + "/" + format1(player.m_21233_())
                + ", hunger=" + player.m_36324_().m_38702_()
                + ", saturation=" + format1(player.m_36324_().m_38722_())
                + ", armor=" + player.m_21230_()
                + ", air=" + player.m_20146_() + "/" + player.m_6062_()
                + ", xp_level=" + player.f_36078_
                + ", gamemode=" + mode.m_46405_()
                + ", effects=[" + effects + "]";
    }

    /**
     * Writes the main hand, the offhand, then each entry of m_6168_ labelled armor0, armor1 and so
     * on in iteration order, all separated by '; '.
     */
    public static String getEquipment(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        StringBuilder out = new StringBuilder();
        appendStack(out, "main_hand", player.m_21205_());
        out.append("; ");
        appendStack(out, "offhand", player.m_21206_());
        int slot = 0;
        for (ItemStack stack : player.m_6168_()) {
            out.append("; ");
            appendStack(out, "armor" + slot++, stack);
        }
        return out.toString();
    }

    /**
     * The world spawn is always tagged with the context level's dimension, even when the player's
     * respawn sits elsewhere. A null respawn position prints unset, and ' (forced)' is added when
     * m_8964_ is true.
     */
    public static String getSpawnPoint(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        ServerLevel level = ctx.level();
        BlockPos worldSpawn = level.m_220360_();
        ResourceKey<Level> respawnDim = player.m_8963_();
        BlockPos respawn = player.m_8961_();
        StringBuilder out = new StringBuilder();
        out.append("world_spawn=").append(formatCoords(worldSpawn))
                .append(" in ").append(level.m_46472_().m_135782_());
        if (respawn != null) {
            out.append("; player_respawn=").append(formatCoords(respawn))
                    .append(" in ").append(respawnDim.m_135782_())
                    .append(player.m_8964_() ? " (forced)" : "");
        } else {
            out.append("; player_respawn=unset");
        }
        return out.toString();
    }

    /**
     * Collects Mob instances that pass m_6084_ inside the grown box and keeps only those
     * implementing Enemy. Sorting uses squared distance, and because the square root keeps that
     * order it is taken only for printing. At most 10 are listed, so 14 hostiles give ten entries
     * and '; +4 more'.
     */
    public static String getNearbyThreats(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        AABB box = player.m_20191_().m_82400_(32.0);
        List<Mob> hostiles = new ArrayList<>();
        for (Mob mob : ctx.level().m_6443_(Mob.class, box, Entity::m_6084_)) {
            if (mob instanceof Enemy) {
                hostiles.add(mob);
            }
        }
        hostiles.sort(Comparator.comparingDouble(m -> m.m_20280_(player)));
        if (hostiles.isEmpty()) {
            return "No hostile mobs within 32 blocks.";
        }
        StringBuilder out = new StringBuilder();
        int limit = Math.min(10, hostiles.size());
        for (int i = 0; i < limit; i++) {
            Mob mob = hostiles.get(i);
            if (out.length() > 0) {
                out.append("; ");
            }
            ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
            double dist = Math.sqrt(mob.m_20280_(player));
            out.append(type != null ? type.m_135815_() : "mob")
                    .append(" dist=").append(String.format(Locale.ROOT, "%.1f", dist))
                    .append(" dir=").append(directionLabel(player, mob));
        }
        if (hostiles.size() > limit) {
            out.append("; +").append(hostiles.size() - limit).append(" more");
        }
        return out.toString();
    }

    /**
     * Follows the getNearbyThreats pattern with radius 16 and a cap of 12. Empty stacks are
     * filtered inside the query, and the full namespaced id such as minecraft:stone is printed
     * rather than its path alone.
     */
    public static String getNearbyItems(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        AABB box = player.m_20191_().m_82400_(16.0);
        List<ItemEntity> items = ctx.level().m_6443_(ItemEntity.class, box,
                entity -> entity.m_6084_() && !entity.m_32055_().m_41619_());
        items.sort(Comparator.comparingDouble(entity -> entity.m_20280_(player)));
        if (items.isEmpty()) {
            return "No dropped items within 16 blocks.";
        }
        StringBuilder out = new StringBuilder();
        int limit = Math.min(12, items.size());
        for (int i = 0; i < limit; i++) {
            ItemEntity entity = items.get(i);
            if (out.length() > 0) {
                out.append("; ");
            }
            ItemStack stack = entity.m_32055_();
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            double dist = Math.sqrt(entity.m_20280_(player));
            out.append(id != null ? id : "item").append('x').append(stack.m_41613_())
                    .append(" dist=").append(String.format(Locale.ROOT, "%.1f", dist));
        }
        if (items.size() > limit) {
            out.append("; +").append(items.size() - limit).append(" more");
        }
        return out.toString();
    }

    /**
     * Walks every cell of a 17 by 17 by 17 cube, which is 4913 positions, skipping positions that
     * fail m_46749_. Each block entity that is a Container is recorded with its squared distance
     * to the block's centre.
     */
    public static String getNearbyContainers(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        ServerLevel level = ctx.level();
        BlockPos origin = player.m_20183_();
        int radius = 8;
        List<ContainerHit> hits = new ArrayList<>();
        // One mutable cursor is reused for all 4913 cells instead of allocating a position per
        // cell.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (!level.m_46749_(cursor)) {
                        continue;
                    }
                    BlockEntity blockEntity = level.m_7702_(cursor);
                    if (blockEntity instanceof Container container) {
                        double distSq = player.m_20275_(
                                cursor.m_123341_() + 0.5, cursor.m_123342_() + 0.5, cursor.m_123343_() + 0.5);
                        hits.add(new ContainerHit(cursor.m_7949_(), container, distSq));
                    }
                }
            }
        }
        hits.sort(Comparator.comparingDouble(ContainerHit::distSq));
        if (hits.isEmpty()) {
            return "No containers with inventories within 8 blocks.";
        }
        StringBuilder out = new StringBuilder();
        // Up to six non-empty containers are reported. Empty ones are skipped without counting
        // toward that limit, so the loop may read past the sixth entry of hits.
        int containerLimit = Math.min(6, hits.size());
        int reported = 0;
        int i = 0;
        for (; i < hits.size() && reported < containerLimit; i++) {
            ContainerHit hit = hits.get(i);
            String contents = summarizeContainer(hit.container());
            if (contents.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(" | ");
            }
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(
                    level.m_8055_(hit.pos()).m_60734_());
            out.append(blockId != null ? blockId.m_135815_() : "container")
                    .append('@').append(formatCoords(hit.pos()))
                    .append(" [").append(contents).append(']');
            reported++;
        }
        // Every container found had no contents, so the fixed message replaces the empty builder.
        if (reported == 0) {
            return "Nearby containers are empty.";
        }
        // Only the containers the loop never reached are counted, not the skipped empty ones.
        if (hits.size() > i) {
            out.append(" | +").append(hits.size() - i).append(" more containers");
        }
        return out.toString();
    }

    /**
     * The first pass lists up to 12 non-empty stacks as pathxcount. The second pass counts every
     * non-empty stack in the same range so the tail is exact: 20 filled slots give 12 entries and
     * ', +8 more stacks'. An all-empty container yields an empty string, which getNearbyContainers
     * treats as a skip.
     */
    private static String summarizeContainer(Container container) {
        StringBuilder slots = new StringBuilder();
        int slotLimit = 12;
        int shown = 0;
        // Capped at 54, so each pass reads at most 54 slots however large the container reports
        // itself.
        int size = Math.min(container.m_6643_(), 54);
        for (int slot = 0; slot < size && shown < slotLimit; slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack == null || stack.m_41619_()) {
                continue;
            }
            if (slots.length() > 0) {
                slots.append(", ");
            }
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            slots.append(id != null ? id.m_135815_() : "item").append('x').append(stack.m_41613_());
            shown++;
        }
        int nonEmptyCount = 0;
        for (int slot = 0; slot < size; slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack != null && !stack.m_41619_()) {
                nonEmptyCount++;
            }
        }
        if (nonEmptyCount > shown) {
            slots.append(", +").append(nonEmptyCount - shown).append(" more stacks");
        }
        return slots.toString();
    }

    /**
     * Pairs a scanned position and its Container with the squared distance used for sorting.
     */
    private record ContainerHit(BlockPos pos, Container container, double distSq) {}

    /**
     * Casts a ray from the eye point along the look vector for twice getBlockReach, so a reach of
     * 4.5 gives 9 blocks, with outline shapes and ClipContext.Fluid.ANY. A miss returns the fixed
     * message. A hit lists the block id, the coordinates, whether its fluid state is non-empty,
     * and each property as name=value joined by commas.
     */
    public static String getBlockDetails(ActionContext ctx) {
        ServerPlayer player = ctx.player();
        double reach = player.getBlockReach() * 2.0;
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82520_(look.f_82479_ * reach, look.f_82480_ * reach, look.f_82481_ * reach);
        BlockHitResult hit = ctx.level().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return "No block in reach.";
        }
        BlockPos pos = hit.m_82425_();
        BlockState state = ctx.level().m_8055_(pos);
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        StringBuilder props = new StringBuilder();
        state.m_61148_().forEach((property, value) -> {
            if (props.length() > 0) {
                props.append(',');
            }
            props.append(property.m_61708_()).append('=').append(value);
        });
        boolean fluid = !state.m_60819_().m_76178_();
        return "block=" + (id != null ? id : "unknown")
                + " at " + formatCoords(pos)
                + ", fluid=" + fluid
                + ", props={" + props + "}";
    }

    /**
     * Map.of makes the table fixed, and its keys are lowercase, which works because
     * getStructureHint lowercases its argument. Four entries search by structure tag, while
     * fortress and stronghold search by a single minecraft registry id.
     */
    private static final Map<String, StructureQuery> STRUCTURES = Map.of(
            "village", StructureQuery.tag(StructureTags.f_215889_),
            "fortress", StructureQuery.id("fortress"),
            "monument", StructureQuery.tag(StructureTags.f_215885_),
            "mansion", StructureQuery.tag(StructureTags.f_215884_),
            "stronghold", StructureQuery.id("stronghold"),
            "buried_treasure", StructureQuery.tag(StructureTags.f_215886_)
    );

    /**
     * The structure argument defaults to village, and 100 is passed as the radius to
     * StructureQuery.find.
     */
    public static String getStructureHint(ActionContext ctx) {
        String key = ctx.argString("structure", "village").toLowerCase(Locale.ROOT);
        StructureQuery query = STRUCTURES.get(key);
        if (query == null) {
            return "Unknown structure. Allowed: village, fortress, monument, mansion, stronghold, buried_treasure.";
        }
        BlockPos origin = ctx.player().m_20183_();
        BlockPos found = query.find(ctx.level(), origin, 100);
        if (found == null) {
            return "No " + key + " found within search radius.";
        }
        int dx = found.m_123341_() - origin.m_123341_();
        int dz = found.m_123343_() - origin.m_123343_();
        // Cast to double before squaring so large offsets cannot overflow int, since 50000 squared
        // exceeds the int range. Y is ignored, so a hit 300 east and 400 south prints 500.
        double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
        return key + " near " + formatCoords(found)
                + " (approx horizontal dist " + String.format(Locale.ROOT, "%.0f", dist) + ")";
    }

    /**
     * Built only through the two factories, so exactly one of tag and id is non-null, and find
     * tries the tag first.
     */
    private record StructureQuery(TagKey<Structure> tag, ResourceLocation id) {
        static StructureQuery tag(TagKey<Structure> tag) {
            return new StructureQuery(tag, null);
        }

        static StructureQuery id(String path) {
            return new StructureQuery(null, ResourceLocation.fromNamespaceAndPath("minecraft", path));
        }

        /**
         * A tag is searched directly on the level. An id is looked up in the level's structure
         * registry, and an unregistered id returns null. Otherwise it is wrapped in a one-element
         * HolderSet for m_223037_, whose null result also becomes null, so callers must handle
         * null.
         */
        BlockPos find(ServerLevel level, BlockPos origin, int radius) {
            if (tag != null) {
                return level.m_215011_(tag, origin, radius, false);
            }
            Registry<Structure> registry =
                    level.m_9598_().m_175515_(Registries.f_256944_);
            Optional<Holder.Reference<Structure>> holder =
                    registry.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id));
            if (holder.isEmpty()) {
                return null;
            }
            HolderSet<Structure> set = HolderSet.m_205809_(holder.get());
            Pair<BlockPos, Holder<Structure>> pair =
                    level.m_7726_().m_8481_().m_223037_(
                            level, set, origin, radius, false);
            return pair == null ? null : pair.getFirst();
        }
    }

    /**
     * Acts only when findVerity finds one. It calls m_24960_ with the player and both limits at
     * 30, then sets m_146922_ from m_6080_, and replies facing=player.
     */
    public static String lookAtPlayer(ActionContext ctx) {
        Optional<VerityEntity> verityOpt = ctx.findVerity();
        if (verityOpt.isEmpty()) {
            return "No Verity nearby to look at the player.";
        }
        VerityEntity verity = verityOpt.get();
        verity.m_21563_().m_24960_(ctx.player(), 30.0F, 30.0F);
        verity.m_146922_(verity.m_6080_());
        return "facing=player";
    }

    /**
     * Set.of gives no fixed iteration order, so the list in emote's error message may appear in
     * any order.
     */
    private static final Set<String> EMOTES = Set.of(
            "happy", "happy_talking", "neutral", "neutral_talking", "hurt", "happy_sleep",
            "crazy", "crazy_talking", "evil", "evil_talking", "smiling_evil",
            "serious_1", "serious_2", "serious_3", "serious_talking", "noface");

    /**
     * The variant argument defaults to happy and is lowercased before the check, so HAPPY is
     * accepted. setVariant runs only for names in EMOTES.
     */
    public static String emote(ActionContext ctx) {
        Optional<VerityEntity> verityOpt = ctx.findVerity();
        if (verityOpt.isEmpty()) {
            return "No Verity nearby to emote.";
        }
        String variant = ctx.argString("variant", "happy").toLowerCase(Locale.ROOT);
        if (!EMOTES.contains(variant)) {
            return "Unknown variant. Allowed: " + String.join(", ", EMOTES);
        }
        verityOpt.get().setVariant(variant);
        return "Set variant to " + variant + ".";
    }

    /**
     * Keyed by entity UUID so each Verity gets its own window, measured in wall-clock
     * milliseconds.
     */
    private static final Map<UUID, Long> COME_HERE_COOLDOWN = new ConcurrentHashMap<>();
    private static final long COME_HERE_COOLDOWN_MS = 3_000L;

    /**
     * The cooldown stamp and followPlayer = true are set before the distance branch. A teleport
     * that finds no safe spot therefore still uses up the window and leaves following on. A call
     * 1000 ms after an accepted one gets the cooldown message; one at 3000 ms or later passes.
     */
    public static String comeHere(ActionContext ctx) {
        Optional<VerityEntity> verityOpt = ctx.findVerity();
        if (verityOpt.isEmpty()) {
            return "No Verity nearby to come here.";
        }
        VerityEntity verity = verityOpt.get();
        // Compared by identity with the context level, because the distance, teleport and path
        // steps below assume both share one level.
        if (verity.m_9236_() != ctx.level()) {
            return "Verity is in another dimension.";
        }
        long now = System.currentTimeMillis();
        Long last = COME_HERE_COOLDOWN.get(verity.m_20148_());
        if (last != null && now - last < COME_HERE_COOLDOWN_MS) {
            return "Come-here is on cooldown.";
        }
        COME_HERE_COOLDOWN.put(verity.m_20148_(), now);
        ModEvents.followPlayer = true;
        double distSq = verity.m_20280_(ctx.player());
        // farther than 48 blocks: teleport instead of pathing
        if (distSq > 48.0 * 48.0) {
            BlockPos dest = findSafeNear(ctx.level(), ctx.player().m_20183_());
            if (dest == null) {
                return "Could not find a safe spot near the player.";
            }
            // Adds 0.5 on X and Z to centre Verity in the chosen block, with Y at the block's
            // floor.
            verity.m_6021_(dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5);
            return "Teleported closer to " + ctx.player().m_36316_().getName() + " and following.";
        }
        // Within 48 blocks, m_5624_ is called with the player and 1.25 instead of teleporting.
        verity.m_21573_().m_5624_(ctx.player(), 1.25);
        return "Pathing to " + ctx.player().m_36316_().getName() + " and following.";
    }

    /**
     * Clears the shared follow flag before the lookup, so it is cleared even when no Verity is
     * found. m_26573_ is then called only on a found one.
     */
    public static String stay(ActionContext ctx) {
        Optional<VerityEntity> verityOpt = ctx.findVerity();
        ModEvents.followPlayer = false;
        if (verityOpt.isPresent()) {
            verityOpt.get().m_21573_().m_26573_();
            return "follow=off";
        }
        return "follow=off (no nearby Verity)";
    }

    // searches square rings of radius 2..4 around center for two air blocks above a solid one
    private static BlockPos findSafeNear(ServerLevel level, BlockPos center) {
        // Rings run from radius 2 out to 4, and within a ring dx and dz rise from -r, so the first
        // match in that order wins. Rings 2, 3 and 4 hold 16, 24 and 32 columns, 72 in all.
        for (int r = 2; r <= 4; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only edge cells, where |dx| or |dz| equals r. At r = 2, (1, 1) is
                    // skipped while (2, 1) is kept.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) {
                        continue;
                    }
                    BlockPos feet = center.m_7918_(dx, 0, dz);
                    // Each column is tried from one above the centre's level down to two below, so
                    // higher spots win. If no column of the 72 matches, the method returns null.
                    for (int dy = 1; dy >= -2; dy--) {
                        BlockPos pos = feet.m_7918_(0, dy, 0);
                        if (level.m_8055_(pos).m_60795_()
                                && level.m_8055_(pos.m_7494_()).m_60795_()
                                && !level.m_8055_(pos.m_7495_()).m_60795_()) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- helpers ------------------------------------------------

    private static void appendStack(StringBuilder out, String label, ItemStack stack) {
        out.append(label).append('=');
        // A null stack or one where m_41619_ is true prints label=empty and nothing more.
        if (stack == null || stack.m_41619_()) {
            out.append("empty");
            return;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        out.append(id != null ? id : "item").append('x').append(stack.m_41613_());
        if (stack.m_41763_()) {
            // Remaining durability is m_41776_ minus m_41773_, so values of 250 and 50 print
            // durability=200/250.
            out.append(" durability=").append(stack.m_41776_() - stack.m_41773_())
                    .append('/').append(stack.m_41776_());
        }
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        // Enchantments print as path:level joined by commas, with first holding back the leading
        // comma. Unregistered ones print ench.
        if (!enchants.isEmpty()) {
            out.append(" enchants=");
            boolean first = true;
            for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                ResourceLocation key = BuiltInRegistries.f_256876_.m_7981_(entry.getKey());
                out.append(key != null ? key.m_135815_() : "ench")
                        .append(':').append(entry.getValue());
            }
        }
    }

    /**
     * Subtracts the player's yaw from the world angle to the target, wraps the result into [-180,
     * 180), and names each 90 degree quarter. With yaw 0, a target on +X gives 0 and reads left,
     * and one on -Z gives -90 and reads behind. One on -X gives 180, which wraps to -180 and reads
     * right.
     */
    private static String directionLabel(ServerPlayer player, Entity target) {
        double dx = target.m_20185_() - player.m_20185_();
        double dz = target.m_20189_() - player.m_20189_();
        // a yaw of 0 faces +Z, so a target straight ahead yields 90 degrees
        double angle = Math.toDegrees(Math.atan2(dz, dx)) - player.m_146908_();
        // Both loops repeat, so even a yaw several turns out of range ends inside [-180, 180).
        while (angle < -180.0) {
            angle += 360.0;
        }
        while (angle >= 180.0) {
            angle -= 360.0;
        }
        if (angle >= -45.0 && angle < 45.0) {
            return "left";
        }
        if (angle >= 45.0 && angle < 135.0) {
            return "ahead";
        }
        if (angle >= -135.0 && angle < -45.0) {
            return "behind";
        }
        return "right";
    }

    /**
     * Locale.ROOT fixes the decimal point, so 19.5 never prints as 19,5 under a comma locale.
     */
    private static String format1(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Shared by the actions here, so a position (10, 64, -3) always prints X=10, Y=64, Z=-3.
     */
    static String formatCoords(BlockPos pos) {
        return "X=" + pos.m_123341_() + ", Y=" + pos.m_123342_() + ", Z=" + pos.m_123343_();
    }
}
