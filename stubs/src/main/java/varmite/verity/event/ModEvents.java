// Stand-in for the base mod's ModEvents: the Forge-bus handlers of the stock flow, with the static
// fields and the method names the parts' mixins name. A chat line (ServerChatEvent -> onPlayerChat)
// goes to a worker that calls AiAPI.askGroq; on the server thread the reply JSON is shown in chat,
// spoken (PlayTtsPayload) and its actions go to the stock action handler lambda$onPlayerChat$36,
// whose gathered "tools used / data retrieved" summaries go to lambda$onPlayerChat$31 for a
// follow-up ask that is spoken in turn. No Java lambdas or method references in this class: its
// methods named lambda$... are declared by hand and javac's own names must not clash with them.
package varmite.verity.event;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

import varmite.verity.VerityConfig;
import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.network.ModNetwork;
import varmite.verity.network.PlayTtsPayload;
import varmite.verity.triggers.ModTriggers;

public class ModEvents {
    public static VerityEntity verityEntity;
    public static int idleChatTimer = 6000;
    public static boolean followPlayer = false;
    public static boolean hasSpawned = false;
    /** Set on the day before the last story day; turns into isMonstrous once the last day begins. */
    public static boolean transformFollowingDay = false;
    /** Verity's hostile phase: she takes her demon form. */
    public static boolean isMonstrous = false;

    /** Karma gained for each line the player says to Verity. */
    public static final float CHAT_KARMA = 0.2F;
    public static final float MIN_KARMA = 0.0F;
    public static final float MAX_KARMA = 20.0F;

    public static final String IDLE_PROMPT = "[SYSTEM OVERRIDE: You are bored and deciding to start a conversation "
            + "with the player. Say one short line. Output valid JSON.]";

    private static int followTicks;

    private static final ExecutorService AI_WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable job) {
            Thread thread = new Thread(job, "Verity-AI");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Runs a job on the AI worker thread (one job at a time, in order). */
    public static void runOffThread(Runnable job) {
        AI_WORKER.execute(job);
    }

    // ---------------------------------------------------------------- chat

    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent event) {
        final ServerPlayer player = event.getPlayer();
        if (player == null || !(player.m_9236_() instanceof ServerLevel)) {
            return;
        }
        final ServerLevel level = (ServerLevel) player.m_9236_();
        final String prompt = event.getMessage().getString();
        if (prompt == null || prompt.isBlank()) {
            return;
        }
        final VerityEntity verity = findVerity(player, level);
        if (verity == null) {
            return;
        }
        final long currentDay = level.m_46468_() / 24000L;
        updateAndSyncKarma(level, CHAT_KARMA);
        final float karma = WorldSpawnData.get(level).verityKarma;
        AI_WORKER.execute(new Runnable() {
            @Override
            public void run() {
                askForChat(player, level, verity, prompt, currentDay, karma);
            }
        });
    }

    /** Worker side of a chat line: the stock AI call, then the reply handed to the server thread. */
    private static void askForChat(final ServerPlayer player, final ServerLevel level, final VerityEntity verity,
                                   final String prompt, final long currentDay, float karma) {
        final String reply = AiAPI.askGroq(verity, prompt, currentDay, karma);
        player.m_20194_().execute(new Runnable() {
            @Override
            public void run() {
                handleReply(player, level, verity, prompt, currentDay, reply, true, true);
            }
        });
    }

    /**
     * Server side of a reply: sets the face, shows and speaks the message, and (for a chat reply)
     * hands the actions to the stock action handler.
     */
    private static void handleReply(ServerPlayer player, ServerLevel level, VerityEntity verity, String prompt,
                                    long currentDay, String reply, boolean runActions, boolean showErrors) {
        if (reply == null || reply.startsWith("Error")) {
            System.err.println("[Verity] " + reply);
            if (showErrors) {
                broadcast(player.m_20194_(), line("Error contacting AI."));
            }
            return;
        }
        JsonObject obj;
        try {
            JsonElement parsed = JsonParser.parseString(reply);
            obj = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            obj = null;
        }
        if (obj == null) {
            obj = new JsonObject();
            obj.addProperty("message", reply);
        }
        String message = obj.has("message") && !obj.get("message").isJsonNull() ? obj.get("message").getAsString() : "";
        if (verity != null && !verity.m_213877_() && obj.has("variant") && !obj.get("variant").isJsonNull()) {
            verity.setVariant(obj.get("variant").getAsString());
        }
        if (!message.isBlank()) {
            say(verity, player, message);
        }
        if (runActions && obj.has("actions") && obj.get("actions").isJsonArray()) {
            JsonArray actions = obj.getAsJsonArray("actions");
            if (!actions.isEmpty()) {
                lambda$onPlayerChat$36(actions, player, level, prompt, currentDay);
            }
        }
    }

    /**
     * The stock action handler. Runs each action it knows; data actions add to the "tools used" and
     * "data retrieved" summaries. When any action other than answer was named, the summaries go to
     * lambda$onPlayerChat$31 on the worker for the follow-up reply.
     */
    private static void lambda$onPlayerChat$36(JsonArray actions, final ServerPlayer player, final ServerLevel level,
                                               final String originalPrompt, final long currentDay) {
        final StringBuilder toolsUsed = new StringBuilder();
        final StringBuilder dataRetrieved = new StringBuilder();
        boolean ranStock = false;
        for (JsonElement element : actions) {
            if (element == null || !element.isJsonObject()) continue;
            JsonObject obj = element.getAsJsonObject();
            String name = obj.has("action") ? obj.get("action").getAsString().trim().toLowerCase(Locale.ROOT) : "answer";
            if (name.equals("answer")) continue;
            JsonObject args = obj.has("args") && obj.get("args").isJsonObject() ? obj.getAsJsonObject("args") : new JsonObject();
            ranStock = true;
            String data = runStockAction(name, args, player, level);
            if (data != null) {
                toolsUsed.append(name).append(",");
                dataRetrieved.append(name).append(" returned: ").append(data).append("\n");
            }
        }
        if (!ranStock) {
            return;
        }
        AI_WORKER.execute(new Runnable() {
            @Override
            public void run() {
                followUp(player, level, originalPrompt, toolsUsed, dataRetrieved, currentDay);
            }
        });
    }

    /** Worker side of the follow-up: ask, then speak the answer on the server thread. */
    private static void followUp(final ServerPlayer player, final ServerLevel level, String originalPrompt,
                                 StringBuilder toolsUsed, StringBuilder dataRetrieved, final long currentDay) {
        final String reply = lambda$onPlayerChat$31(originalPrompt, toolsUsed, dataRetrieved, currentDay, level);
        if (reply == null) {
            return;
        }
        player.m_20194_().execute(new Runnable() {
            @Override
            public void run() {
                handleReply(player, level, currentVerity(), null, currentDay, reply, false, true);
            }
        });
    }

    /**
     * Builds the follow-up prompt from the summaries and asks for the reply that tells the player
     * what the tools found. Null when no tool gathered anything.
     */
    private static String lambda$onPlayerChat$31(String originalPrompt, StringBuilder toolsUsed, StringBuilder dataRetrieved,
                                                 long currentDay, ServerLevel level) {
        if (toolsUsed.length() == 0) {
            return null;
        }
        String prompt = "Player asked: " + originalPrompt + "\n"
                + "Tools used: " + toolsUsed + "\n"
                + "Data retrieved:\n" + dataRetrieved + "\n"
                + "Tell the player this information naturally. Output your response as a VALID JSON OBJECT "
                + "with the array 'actions' left empty.";
        float karma = WorldSpawnData.get(level).verityKarma;
        return AiAPI.askGroq(currentVerity(), prompt, currentDay, karma);
    }

    /** One stock action. Returns the data it found, or null for an action that only does something. */
    private static String runStockAction(String name, JsonObject args, ServerPlayer player, ServerLevel level) {
        VerityEntity verity = currentVerity();
        switch (name) {
            case "follow_player":
                followPlayer = true;
                return null;
            case "stop_following":
                followPlayer = false;
                if (verity != null) verity.m_21573_().m_26573_();
                return null;
            case "drop_item":
                dropItem(args, player, level);
                return null;
            case "get_coords":
                return coords(player.m_20183_());
            case "get_own_coords":
                return verity == null ? "unknown" : coords(verity.m_20183_());
            case "get_block_player_is_looking_at":
                return blockLookedAt(player, level);
            case "get_light_level": {
                int light = level.m_46803_(player.m_20183_());
                return light + (light >= 6 ? " (BRIGHT)" : " (DARK)");
            }
            default:
                System.out.println("[Verity] Unknown action: " + name);
                return null;
        }
    }

    private static String coords(BlockPos pos) {
        return "X=" + pos.m_123341_() + ", Y=" + pos.m_123342_() + ", Z=" + pos.m_123343_();
    }

    private static String blockLookedAt(ServerPlayer player, ServerLevel level) {
        double reach = player.getBlockReach();
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82520_(look.f_82479_ * reach, look.f_82480_ * reach, look.f_82481_ * reach);
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return "nothing in reach";
        }
        BlockPos pos = hit.m_82425_();
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_());
        return (id != null ? id.toString() : "unknown") + " at " + coords(pos);
    }

    private static void dropItem(JsonObject args, ServerPlayer player, ServerLevel level) {
        String id = args.has("item_id") ? args.get("item_id").getAsString() : "";
        int count = args.has("count") ? args.get("count").getAsInt() : 1;
        count = Math.max(1, Math.min(64, count));
        Item item;
        try {
            item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        } catch (RuntimeException badId) {
            item = null;
        }
        if (item == null || item == Items.f_41852_) {
            System.out.println("[Verity] drop_item: unknown item " + id);
            return;
        }
        ItemEntity drop = new ItemEntity(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                new ItemStack(item, count));
        level.m_7967_(drop);
    }

    // ---------------------------------------------------------------- speaking

    /** Shows the line in chat (unless immersive) and speaks it as Verity, or as the player without her. */
    public static void say(VerityEntity verity, ServerPlayer player, String message) {
        if (!Boolean.TRUE.equals(VerityConfig.IMMERSIVE_MODE.get())) {
            broadcast(player.m_20194_(), line(message));
        }
        final Entity speaker = verity != null && !verity.m_213877_() ? verity : player;
        ModNetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(new Supplier<Entity>() {
            @Override
            public Entity get() {
                return speaker;
            }
        }), new PlayTtsPayload(speaker.m_19879_(), message));
        ModTriggers.TALK_TRIGGER.trigger(player);
    }

    /** "<Name> text", the form Verity's lines take in system chat. */
    public static String line(String text) {
        String name = VerityConfig.VERITY_CUSTOM_NAME.get();
        if (name == null || name.isBlank()) name = "Verity";
        return "<" + name.trim() + "> " + text;
    }

    public static void broadcast(MinecraftServer server, String text) {
        server.m_6846_().m_240416_(Component.m_237113_(text), false);
    }

    // ---------------------------------------------------------------- login, spawn, tick

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }
        ServerPlayer player = (ServerPlayer) event.getEntity();
        if (player.m_9236_() instanceof ServerLevel) {
            lambda$onPlayerLogin$2((ServerLevel) player.m_9236_(), player);
        }
    }

    /** A new session starts with an empty short-term history and Verity not following. */
    private static void lambda$onPlayerLogin$2(ServerLevel level, ServerPlayer player) {
        WorldSpawnData data = WorldSpawnData.get(level);
        data.chatHistory.clear();
        data.m_77762_();
        followPlayer = false;
    }

    /** Records Verity when she joins; once she is in the world, livestock joining is culled. */
    @SubscribeEvent
    public static void entitySpawnEvent(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity instanceof VerityEntity) {
            hasSpawned = true;
            verityEntity = (VerityEntity) entity;
            return;
        }
        if (hasSpawned && (entity instanceof Cow || entity instanceof Pig || entity instanceof Chicken || entity instanceof Sheep)) {
            event.setCanceled(true);
            System.out.println("[Verity] culled " + BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final VerityEntity verity = verityEntity;
        if (verity == null || verity.m_213877_() || !(verity.m_9236_() instanceof ServerLevel)) {
            return;
        }
        final ServerLevel level = (ServerLevel) verity.m_9236_();
        final long day = level.m_46468_() / 24000L;
        final ServerPlayer nearest = nearestPlayer(level, verity);

        // The story: the day before the last day arms the change, the last day makes her monstrous.
        int dayCount = VerityConfig.DAY_COUNT.get();
        if (transformFollowingDay && day >= dayCount) {
            transformFollowingDay = false;
            isMonstrous = true;
        } else if (!transformFollowingDay && !isMonstrous && day >= dayCount - 1) {
            transformFollowingDay = true;
        }
        if (isMonstrous && nearest != null && !verity.isDemon()) {
            verity.transformIntoDemon(nearest);
        }

        if (followPlayer && nearest != null && ++followTicks % 20 == 0 && verity.m_20280_(nearest) > 9.0) {
            verity.m_21573_().m_5624_(nearest, 1.0);
        }

        if (idleChatTimer > 0) {
            idleChatTimer--;
        } else if (nearest != null) {
            idleChatTimer = 3600 + (int) (Math.random() * 2400);
            final float karma = WorldSpawnData.get(level).verityKarma;
            AI_WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    askIdle(nearest, level, verity, day, karma);
                }
            });
        }
    }

    /** Worker side of an idle line: Verity starts a conversation; failures stay silent. */
    private static void askIdle(final ServerPlayer player, final ServerLevel level, final VerityEntity verity,
                                final long currentDay, float karma) {
        final String reply = AiAPI.askGroq(verity, IDLE_PROMPT, currentDay, karma);
        player.m_20194_().execute(new Runnable() {
            @Override
            public void run() {
                handleReply(player, level, verity, IDLE_PROMPT, currentDay, reply, false, false);
            }
        });
    }

    // ---------------------------------------------------------------- karma

    /** Adds to Verity's karma (kept between 0 and 20) and stores it with the world. */
    public static void updateAndSyncKarma(ServerLevel level, float amount) {
        WorldSpawnData data = WorldSpawnData.get(level);
        setAndSyncKarma(level, data.verityKarma + amount);
    }

    public static void setAndSyncKarma(ServerLevel level, float amount) {
        WorldSpawnData data = WorldSpawnData.get(level);
        data.verityKarma = Math.max(MIN_KARMA, Math.min(MAX_KARMA, amount));
        data.m_77762_();
    }

    // ---------------------------------------------------------------- lookups

    /** The recorded Verity if she is alive, else null. */
    public static VerityEntity currentVerity() {
        VerityEntity verity = verityEntity;
        return verity != null && !verity.m_213877_() ? verity : null;
    }

    /** The recorded Verity in the player's level, else the nearest one within 64 blocks (then recorded). */
    private static VerityEntity findVerity(ServerPlayer player, ServerLevel level) {
        VerityEntity recorded = currentVerity();
        if (recorded != null && recorded.m_9236_() == level) {
            return recorded;
        }
        VerityEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (VerityEntity candidate : level.m_45976_(VerityEntity.class, player.m_20191_().m_82400_(64))) {
            if (candidate.m_213877_()) continue;
            double distance = candidate.m_20280_(player);
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        if (nearest != null) {
            verityEntity = nearest;
            hasSpawned = true;
        }
        return nearest;
    }

    private static ServerPlayer nearestPlayer(ServerLevel level, Entity from) {
        ServerPlayer nearest = null;
        double best = 64.0 * 64.0;
        for (ServerPlayer player : level.m_6907_()) {
            double distance = player.m_20280_(from);
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }
}
