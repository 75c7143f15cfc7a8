// Stand-in for Minecraft's built-in commands (summon, give, kill, time, weather, setblock, enchant),
// each at permission level 2, with simple targets (@s, @p, @e, a player
// name, or an entity type id for the nearest such entity) and coordinates with ~ for relative values.
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VanillaCommands {
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown id '" + id + "'"));
    private static final SimpleCommandExceptionType BAD_POS = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    private VanillaCommands() {}

    /** A run of non-space characters (ids with ':', selectors with '@', coordinates with '~'). */
    private static final class Token implements ArgumentType<String> {
        @Override
        public String parse(StringReader reader) {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return reader.getString().substring(start, reader.getCursor());
        }
    }

    /** Three coordinates, each a number or ~ / ~n relative to the source. */
    private static final class Coords implements ArgumentType<String> {
        @Override
        public String parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    if (!reader.canRead() || reader.peek() != ' ') throw BAD_POS.createWithContext(reader);
                    reader.skip();
                }
                int s = reader.getCursor();
                while (reader.canRead() && reader.peek() != ' ') reader.skip();
                String part = reader.getString().substring(s, reader.getCursor());
                if (!part.matches("~?-?\\d*(\\.\\d+)?") || part.isEmpty()) {
                    reader.setCursor(s);
                    throw BAD_POS.createWithContext(reader);
                }
            }
            return reader.getString().substring(start, reader.getCursor());
        }
    }

    private static Token token() { return new Token(); }

    private static String arg(CommandContext<CommandSourceStack> ctx, String name) { return ctx.getArgument(name, String.class); }

    private static Vec3 coords(CommandSourceStack source, String text) {
        String[] parts = text.split(" ");
        Vec3 base = source.m_81371_();
        double[] b = {base.f_82479_, base.f_82480_, base.f_82481_};
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            String p = parts[i];
            if (p.startsWith("~")) out[i] = b[i] + (p.length() > 1 ? Double.parseDouble(p.substring(1)) : 0.0);
            else out[i] = p.contains(".") || i == 1 ? Double.parseDouble(p) : Integer.parseInt(p) + 0.5;
        }
        return new Vec3(out[0], out[1], out[2]);
    }

    private static ResourceLocation id(String raw) throws CommandSyntaxException {
        // Lower-casing lets DIAMOND through; Minecraft's id parsing does not accept upper-case
        // letters.
        ResourceLocation id = ResourceLocation.m_135820_(raw.toLowerCase(Locale.ROOT));
        if (id == null) throw UNKNOWN.create(raw);
        return id;
    }

    /** Entities for @s, @p, @a, @e, a player name, or the nearest entity of a type id. */
    private static List<Entity> targets(CommandSourceStack source, String selector) throws CommandSyntaxException {
        ServerLevel level = source.m_81372_();
        List<Entity> out = new ArrayList<>();
        switch (selector) {
            case "@s" -> { if (source.m_81373_() != null) out.add(source.m_81373_()); }
            case "@p" -> level.m_6907_().stream().filter(Entity::m_6084_)
                    .min(Comparator.comparingDouble(p -> p.m_20238_(source.m_81371_()))).ifPresent(out::add);
            case "@a" -> out.addAll(source.m_81377_().m_6846_().m_11314_());
            case "@e" -> { for (Entity e : level.entityList()) if (e.m_6084_()) out.add(e); }
            default -> {
                ServerPlayer named = source.m_81377_().m_6846_().m_11255_(selector);
                if (named != null) {
                    out.add(named);
                } else {
                    // An entity type id as a target, taking the nearest living match in a box
                    // reaching 256 blocks each way, has no Minecraft counterpart.
                    ResourceLocation id = ResourceLocation.m_135820_(selector.toLowerCase(Locale.ROOT));
                    if (id != null && BuiltInRegistries.f_256780_.m_7804_(id)) {
                        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
                        level.m_6443_(Entity.class, new AABB(source.m_81371_(), source.m_81371_()).m_82400_(256.0), e -> e.m_6095_() == type && e.m_6084_())
                                .stream().min(Comparator.comparingDouble(e -> e.m_20238_(source.m_81371_()))).ifPresent(out::add);
                    }
                }
            }
        }
        if (out.isEmpty()) throw NO_ENTITY.create();
        return out;
    }

    private static void ok(CommandSourceStack source, String text) {
        source.m_288197_(() -> Component.m_237113_(text), true);
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) { // host
        // There is no trailing NBT argument, which Minecraft's summon has.
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", token()).executes(c -> summon(c, null))
                        .then(Commands.m_82129_("pos", new Coords()).executes(c -> summon(c, arg(c, "pos"))))));
        // The item takes no NBT and the count has no ceiling; Minecraft caps it at 100 full
        // stacks.
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", token()).then(Commands.m_82129_("item", token()).executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.m_82127_("kill").requires(s -> s.m_6761_(2)).executes(c -> kill(c, "@s"))
                .then(Commands.m_82129_("targets", token()).executes(c -> kill(c, arg(c, "targets")))));
        // Named times work after add too, and only daytime can be queried; Minecraft's add takes
        // its time argument alone, and Minecraft also queries gametime and day.
        d.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("time", token()).executes(c -> time(c, true, arg(c, "time")))))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("time", token()).executes(c -> time(c, false, arg(c, "time")))))
                .then(Commands.m_82127_("query").then(Commands.m_82127_("daytime").executes(c -> {
                    int t = (int) Math.floorMod(c.getSource().m_81372_().m_46468_(), 24000L);
                    ok(c.getSource(), "The time is " + t);
                    return t;
                }))));
        d.register(Commands.m_82127_("weather").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("clear").executes(c -> weather(c, "clear", -1))
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0, 1000000)).executes(c -> weather(c, "clear", IntegerArgumentType.getInteger(c, "duration")))))
                .then(Commands.m_82127_("rain").executes(c -> weather(c, "rain", -1))
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0, 1000000)).executes(c -> weather(c, "rain", IntegerArgumentType.getInteger(c, "duration")))))
                .then(Commands.m_82127_("thunder").executes(c -> weather(c, "thunder", -1))
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0, 1000000)).executes(c -> weather(c, "thunder", IntegerArgumentType.getInteger(c, "duration"))))));
        // The block is a bare id placed in its default state, without Minecraft's [properties],
        // {nbt} or destroy, keep and replace modes.
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("pos", new Coords()).then(Commands.m_82129_("block", token()).executes(VanillaCommands::setblock))));
        d.register(Commands.m_82127_("enchant").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", token()).then(Commands.m_82129_("enchantment", token()).executes(c -> enchant(c, 1))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0)).executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level")))))));
    }

    private static int summon(CommandContext<CommandSourceStack> c, String pos) throws CommandSyntaxException {
        CommandSourceStack source = c.getSource();
        ResourceLocation id = id(arg(c, "entity"));
        if (!BuiltInRegistries.f_256780_.m_7804_(id)) throw UNKNOWN.create(id);
        Vec3 at = pos == null ? source.m_81371_() : coords(source, pos);
        ServerLevel level = source.m_81372_();
        Entity entity = BuiltInRegistries.f_256780_.m_7745_(id).m_20615_(level);
        if (entity == null) throw new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity")).create();
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), 0.0F);
        if (entity instanceof Mob mob) mob.m_6518_(level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
        if (!level.m_7967_(entity)) throw new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity due to duplicate UUIDs")).create();
        ok(source, "Summoned new " + entity.m_5446_().getString());
        return Command.SINGLE_SUCCESS;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = id(arg(c, "item"));
        if (!BuiltInRegistries.f_257033_.m_7804_(id)) throw UNKNOWN.create(id);
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        List<Entity> targets = targets(c.getSource(), arg(c, "targets"));
        int given = 0;
        String name = new ItemStack(item).m_41611_().getString();
        String last = "";
        for (Entity e : targets) {
            // Non-players are skipped here; Minecraft's player-only argument refuses a selector
            // that can match other entities.
            if (!(e instanceof ServerPlayer p)) continue;
            int left = count;
            while (left > 0) {
                int n = Math.min(left, item.m_41459_());
                ItemStack stack = new ItemStack(item, n);
                if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
                left -= n;
            }
            given++;
            last = p.m_7755_().getString();
        }
        if (given == 0) throw NO_PLAYER.create();
        ok(c.getSource(), "Gave " + count + " " + name + " to " + (given == 1 ? last : given + " players"));
        return given;
    }

    private static int kill(CommandContext<CommandSourceStack> c, String selector) throws CommandSyntaxException {
        List<Entity> targets = targets(c.getSource(), selector);
        for (Entity e : targets) e.m_6074_();
        ok(c.getSource(), targets.size() == 1 ? "Killed " + targets.get(0).m_5446_().getString() : "Killed " + targets.size() + " entities");
        return targets.size();
    }

    private static int time(CommandContext<CommandSourceStack> c, boolean set, String raw) throws CommandSyntaxException {
        ServerLevel level = c.getSource().m_81372_();
        long value = switch (raw) {
            case "day" -> 1000L;
            case "noon" -> 6000L;
            case "night" -> 13000L;
            case "midnight" -> 18000L;
            default -> {
                try {
                    String t = raw.replaceAll("[dst]$", "");
                    // The number is cut to a whole before the unit applies, so 2.5d gives 2 *
                    // 24000 = 48000 ticks where Minecraft gets 60000; negative values also pass
                    // here but not in Minecraft.
                    long n = (long) Double.parseDouble(t);
                    yield raw.endsWith("d") ? n * 24000L : raw.endsWith("s") ? n * 20L : n;
                } catch (NumberFormatException e) {
                    throw UNKNOWN.create(raw);
                }
            }
        };
        long result = set ? value : level.m_46468_() + value;
        level.m_8615_(result);
        ok(c.getSource(), "Set the time to " + Math.floorMod(result, 24000L));
        return (int) Math.floorMod(result, 24000L);
    }

    private static int weather(CommandContext<CommandSourceStack> c, String kind, int seconds) {
        ServerLevel level = c.getSource().m_81372_();
        int ticks = seconds < 0 ? 6000 : seconds * 20;
        switch (kind) {
            case "clear" -> { level.m_8606_(ticks, 0, false, false); ok(c.getSource(), "Set the weather to clear"); }
            case "rain" -> { level.m_8606_(0, ticks, true, false); ok(c.getSource(), "Set the weather to rain"); }
            default -> { level.m_8606_(0, ticks, true, true); ok(c.getSource(), "Set the weather to rain & thunder"); }
        }
        return ticks;
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack source = c.getSource();
        Vec3 at = coords(source, arg(c, "pos"));
        // Decimals are floored to a block, e.g. 3.7 64 -1.2 gives 3, 64, -2, while Minecraft's
        // block position argument takes whole numbers only.
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
        ResourceLocation id = id(arg(c, "block"));
        if (!BuiltInRegistries.f_256975_.m_7804_(id)) throw UNKNOWN.create(id);
        Block block = BuiltInRegistries.f_256975_.m_7745_(id);
        if (!source.m_81372_().m_7731_(pos, block.m_49966_(), 3)) throw new SimpleCommandExceptionType(new LiteralMessage("Could not set the block")).create();
        ok(source, "Changed the block at " + pos.m_123344_());
        return Command.SINGLE_SUCCESS;
    }

    private static int enchant(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        ResourceLocation id = id(arg(c, "enchantment"));
        if (!BuiltInRegistries.f_256876_.m_7804_(id)) throw UNKNOWN.create(id);
        Enchantment ench = BuiltInRegistries.f_256876_.m_7745_(id);
        if (level > ench.m_6586_()) {
            throw new SimpleCommandExceptionType(new LiteralMessage(level + " is higher than the maximum level of " + ench.m_6586_() + " supported by that enchantment")).create();
        }
        int done = 0;
        String last = "";
        for (Entity e : targets(c.getSource(), arg(c, "targets"))) {
            if (e instanceof LivingEntity living) {
                ItemStack stack = living.m_21205_();
                // Conflicts with enchantments already on the item are not checked, though
                // Minecraft refuses those.
                if (!stack.m_41619_() && ench.m_6081_(stack)) {
                    stack.m_41663_(ench, level);
                    done++;
                    last = e.m_5446_().getString();
                }
            }
        }
        if (done == 0) throw new SimpleCommandExceptionType(new LiteralMessage("No targets either aren't holding an item, or the enchantment could not be applied")).create();
        ok(c.getSource(), "Applied enchantment " + ench.m_44700_(level).getString() + " to " + (done == 1 ? last + "'s item" : done + " entities"));
        return done;
    }

}
