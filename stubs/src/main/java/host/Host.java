// Stand-in for the game's launcher and Forge's loader: starts the stand-in servers, loads every @Mod on the class
// path, posts the lifecycle events, opens one single-player world (server and client in this process, one player,
// one Verity) and reads console lines: chat, /commands, and host words for what a player does with keys and
// screens. What the player sees and hears is printed. Tests boot the same host through Host.boot.
package host;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.mojang.authlib.GameProfile;

import host.standin.StandInServer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegisterEvent;

import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.ModEntities;
import varmite.verity.entity.custom.VerityEntity;

public final class Host implements AutoCloseable {
    /** The player's name (an offline single-player profile). */
    public static final String PLAYER_NAME = "Player";

    private static final long TICK_NANOS = 50_000_000L;
    /** In a piped run, a line waits until the world has been quiet this long. */
    private static final long SETTLE_QUIET_MILLIS = 1500;
    private static final long SETTLE_MAX_MILLIS = 60_000;

    private static Host running;

    private final Path runDir;
    private final Output output;
    private final List<String> modOrder = new ArrayList<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<Path, FileTime> configTimes = new HashMap<>();
    private Map<String, Integer> mixinCounts = Map.of();
    private StandInServer standIn;
    private Minecraft minecraft;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private VerityEntity verity;
    private Connection serverEnd;
    private Connection clientEnd;
    private long ticks;
    private int deadTicks;
    private int voiceCount;
    private int mark;
    private volatile boolean closed;

    private Host(Path runDir) {
        this.runDir = runDir;
        this.output = Output.install();
    }

    // ------------------------------------------------------------------ start

    /** Starts the host in the console's working directory and reads the console until :quit or end of input. */
    public static void main(String[] args) throws Exception {
        Host host = boot(Paths.get(""));
        host.runConsole(System.in, System.console() == null);
        System.exit(0);
    }

    /**
     * Boots the host with its run folder (config/, world/, sounds/ under it). One host per process: the mods'
     * state is static, as in the game; booting again with the same folder returns the running host.
     */
    public static synchronized Host boot(Path runDir) throws Exception {
        Path dir = runDir.toAbsolutePath().normalize();
        if (running != null) {
            if (running.runDir.equals(dir) && !running.closed) {
                return running;
            }
            throw new IllegalStateException("The host boots once per process; it ran in " + running.runDir);
        }
        Host host = new Host(dir);
        running = host;
        host.start();
        return host;
    }

    private void start() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        if (!MixinAgent.started()) {
            say("[host] started without the mixin agent (java -javaagent:stubs-1.0.jar): no mixin is applied");
        }
        standIn = StandInServer.start();
        String base = standIn.baseUrl();
        System.setProperty("verity.gemini.url", base + "/gemini/v1beta");
        System.setProperty("verity.groq.url", base + "/groq/openai/v1");
        System.setProperty("verity.openrouter.url", base + "/openrouter/api/v1");
        System.setProperty("verity.gateway.url", base + "/gateway/v1");
        say("[host] stand-in servers at " + base);

        ModConfig.configDir = runDir.resolve("config");
        FMLEnvironment.dist = Dist.CLIENT;
        BuiltInRegistries.bootstrap();
        minecraft = Minecraft.createForHost(runDir);
        Path options = runDir.resolve("options.txt"); // the game's options keep the language between starts
        if (Files.exists(options)) {
            minecraft.m_91102_().setSelected(Files.readString(options).replaceAll("(?s).*lang:(\\S+).*", "$1"));
        }
        Minecraft.output = line -> System.out.println(line);
        wireHooks();

        loadMods();
        ModConfig.loadAll();
        pointConfigsAtStandIn();

        postOnModBuses(FMLCommonSetupEvent::new);
        postOnModBuses(FMLClientSetupEvent::new);
        for (String modId : modOrder) {
            RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
            FMLJavaModLoadingContext.modBus(modId).post(event);
            keyMappings.addAll(event.getMappings());
        }

        openWorld();
        rememberConfigTimes();

        mixinCounts = MixinAgent.appliedCounts();
        for (Map.Entry<String, Integer> config : mixinCounts.entrySet()) {
            say("[host] mixin config " + config.getKey() + ": " + config.getValue() + " mixins applied");
        }
        say("[host] world open: " + PLAYER_NAME + " at " + player.m_20183_().m_123344_() + ", Verity at "
                + verity.m_20183_().m_123344_() + ". Type chat, /commands, or :help");
    }

    /** Forge's and the game's hooks: entity events, messages to the client, where network messages arrive. */
    private void wireHooks() {
        Level.JOIN_HOOK = (entity, world) -> !post(new EntityJoinLevelEvent(entity, world));
        LivingEntity.TICK_HOOK = entity -> !post(new LivingEvent.LivingTickEvent(entity));
        LivingEntity.DEATH_HOOK = (entity, source) -> !post(new LivingDeathEvent(entity));
        LivingEntity.DROPS_HOOK = (entity, source, drops) -> !post(new LivingDropsEvent(entity, drops));
        ServerPlayer.MESSAGE_SINK = (target, message) -> {
            if (target == player) {
                minecraft.execute(() -> receiveSystemMessage(message));
            } else {
                say("[to " + target.m_36316_().getName() + "] " + message.getString());
            }
        };
        NetworkRegistry.serverQueue = task -> server.m_6937_(task);
        NetworkRegistry.clientQueue = task -> minecraft.execute(task);
        NetworkRegistry.clientPlayer = () -> player;
        NetworkRegistry.clientConnection = () -> clientEnd;
        NetworkRegistry.serverConnection = () -> serverEnd;
    }

    /** Finds the @Mod classes, constructs each with its mod active and registers its event subscribers. */
    private void loadMods() throws Exception {
        ModScan scan = ModScan.scan();
        List<ModScan.ModClass> mods = ModScan.sorted(scan.mods);
        for (ModScan.ModClass mod : mods) {
            ModList.get().addLoaded(mod.modId());
        }
        for (ModScan.ModClass mod : mods) {
            ModLoadingContext.setActiveMod(mod.modId());
            try {
                Class.forName(mod.className()).getDeclaredConstructor().newInstance();
                for (ModScan.Subscriber subscriber : scan.subscribers) {
                    if (mod.modId().equals(subscriber.modId())) {
                        AutomaticEventSubscriber.inject(Class.forName(subscriber.className()));
                    }
                }
            } finally {
                ModLoadingContext.setActiveMod(null);
            }
            modOrder.add(mod.modId());
            say("[host] loaded mod " + mod.modId() + " (" + mod.className() + ")");
        }
        for (String modId : modOrder) {
            FMLJavaModLoadingContext.modBus(modId).post(new RegisterEvent());
        }
    }

    private void postOnModBuses(Supplier<? extends ParallelDispatchEvent> make) {
        for (String modId : modOrder) {
            // Each mod gets its own event, and the work it queued runs right after its listeners,
            // one mod at a time on this thread; Forge sends these setup events to the mods in
            // parallel and runs work queued with enqueueWork only after every mod has handled the
            // event.
            ParallelDispatchEvent event = make.get();
            FMLJavaModLoadingContext.modBus(modId).post(event);
            event.runEnqueuedWork();
        }
    }

    /**
     * The outside addresses that live in config values (Ollama's base URL, the local gateway's URL) point at the
     * stand-in, and the files say so.
     */
    private void pointConfigsAtStandIn() {
        String base = standIn.baseUrl();
        setConfigValue("com.lanrafen.veritybrain.config.BrainConfig", "OLLAMA_BASE_URL", base + "/ollama/v1/");
        setConfigValue("local.verity.gateway.SessionMod", "LOCAL_URL", base + "/gateway/v1");
    }

    @SuppressWarnings("unchecked")
    private void setConfigValue(String className, String field, String value) {
        Class<?> owner;
        try {
            owner = Class.forName(className);
        } catch (ClassNotFoundException notLoaded) {
            return;
        }
        try {
            Field f = owner.getField(field);
            ForgeConfigSpec.ConfigValue<String> entry = (ForgeConfigSpec.ConfigValue<String>) f.get(null);
            entry.set(value);
            entry.save();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot set " + className + "." + field, e);
        }
    }

    /** The single-player world: the server with its level and commands, Verity, and the player joining. */
    private void openWorld() {
        server = new MinecraftServer(runDir);
        level = server.m_129783_();
        post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));

        UUID playerId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(server, level, new GameProfile(playerId, PLAYER_NAME));

        verity = ModEntities.VERITY.get().m_20615_(level);
        verity.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 3.0, 180.0F, 0.0F);
        verity.setOwnerUUID(playerId);
        level.m_7967_(verity);

        serverEnd = new Connection();
        clientEnd = new Connection();

        server.m_6846_().m_11261_(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));

        minecraft.setConnection(new ClientPacketListener(clientEnd));
        minecraft.f_91073_ = new ClientLevel(level);
        minecraft.f_91074_ = new LocalPlayer(player);
        post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    // ------------------------------------------------------------------ the game loop

    /** One game tick: the server (unless an open screen pauses the game), the client, and one frame. */
    public synchronized void tick() {
        if (closed) {
            return;
        }
        ticks++;
        // In the game the integrated server ticks on its own thread and frames are drawn apart
        // from ticks; here the server tick, the client tick and one frame run in turn on the
        // calling thread.
        if (!minecraft.isPaused()) {
            guarded("server tick start", () -> post(new TickEvent.ServerTickEvent(TickEvent.Phase.START)));
            guarded("server tick", server::tickServer);
            guarded("server tick end", () -> post(new TickEvent.ServerTickEvent(TickEvent.Phase.END)));
            respawnWhenDead();
        }
        guarded("client tick start", () -> post(new TickEvent.ClientTickEvent(TickEvent.Phase.START)));
        guarded("client tick", minecraft::tickClient);
        guarded("client tick end", () -> post(new TickEvent.ClientTickEvent(TickEvent.Phase.END)));
        guarded("render start", () -> post(new TickEvent.RenderTickEvent(TickEvent.Phase.START)));
        guarded("render", minecraft::renderFrame);
        guarded("render end", () -> post(new TickEvent.RenderTickEvent(TickEvent.Phase.END)));
        // Forge notices edited config files through a file watcher; here the modification times
        // are compared every 20 ticks, so an edit can take up to a second of ticks to be read.
        if (ticks % 20 == 0) {
            reloadChangedConfigs();
        }
    }

    /** Runs n ticks as fast as they go. */
    public void tick(int n) {
        for (int i = 0; i < n && !closed; i++) {
            tick();
        }
    }

    private static void guarded(String what, Runnable step) {
        try {
            step.run();
        } catch (RuntimeException | LinkageError e) {
            System.err.println("[host] error in " + what + ": " + e);
            e.printStackTrace();
        }
    }

    /** A dead player comes back at the respawn point half a second after dying. */
    private void respawnWhenDead() {
        if (!player.m_21224_()) {
            deadTicks = 0;
            return;
        }
        if (deadTicks++ == 0) {
            // No death screen is opened; its title is printed once, on the first dead tick.
            say("[screen] You Died!");
        }
        // The game keeps a dead player on the death screen until Respawn is clicked; here the
        // respawn happens by itself on the tenth dead tick, with no click.
        if (deadTicks >= 10) {
            deadTicks = 0;
            server.m_6846_().m_11236_(player, false);
            say("[host] " + PLAYER_NAME + " respawned at " + player.m_20183_().m_123344_());
        }
    }

    /** A config file edited while the game runs is read again, as Forge's file watcher does. */
    private void reloadChangedConfigs() {
        for (ModConfig config : ModConfig.configs()) {
            Path file = config.getFullPath();
            try {
                if (!Files.exists(file)) {
                    continue;
                }
                FileTime now = Files.getLastModifiedTime(file);
                FileTime before = configTimes.put(file, now);
                if (before != null && !before.equals(now)) {
                    // a file the game saved itself reads back the same; only an edit is reported
                    List<Object> was = new ArrayList<>();
                    for (ForgeConfigSpec.ConfigValue<?> value : config.getSpec().values()) {
                        was.add(value.get());
                    }
                    config.getSpec().load(file);
                    configTimes.put(file, Files.getLastModifiedTime(file));
                    List<Object> is = new ArrayList<>();
                    for (ForgeConfigSpec.ConfigValue<?> value : config.getSpec().values()) {
                        is.add(value.get());
                    }
                    if (!was.equals(is)) {
                        say("[host] reloaded " + runDir.relativize(file.toAbsolutePath()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("[host] cannot reload " + file + ": " + e.getMessage());
            }
        }
    }

    private void rememberConfigTimes() throws IOException {
        for (ModConfig config : ModConfig.configs()) {
            Path file = config.getFullPath();
            if (Files.exists(file)) {
                configTimes.put(file, Files.getLastModifiedTime(file));
            }
        }
    }

    /** Reads console lines until :quit or the end of input, ticking 20 times a second meanwhile. */
    public void runConsole(InputStream in, boolean piped) throws InterruptedException {
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader console = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = console.readLine()) != null) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                System.err.println("[host] console: " + e.getMessage());
            }
            lines.add(Optional.empty());
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (!closed) {
            Optional<String> line = lines.poll();
            if (line != null) {
                if (line.isEmpty()) {
                    settle();
                    close();
                    break;
                }
                handle(line.get());
                if (piped && !closed) {
                    settle();
                }
                continue;
            }
            tick();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                TimeUnit.NANOSECONDS.sleep(wait);
            } else {
                next = System.nanoTime();
            }
        }
    }

    /** Ticks in real time until nothing was printed for a while (replies, speech), or a minute passed. */
    public void settle() {
        long start = System.currentTimeMillis();
        int size = output.size();
        long quietSince = start;
        while (!closed && System.currentTimeMillis() - quietSince < SETTLE_QUIET_MILLIS
                && System.currentTimeMillis() - start < SETTLE_MAX_MILLIS) {
            realTimeTick();
            int now = output.size();
            if (now != size) {
                size = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private void realTimeTick() {
        long start = System.nanoTime();
        tick();
        long wait = TICK_NANOS - (System.nanoTime() - start);
        if (wait > 0) {
            try {
                TimeUnit.NANOSECONDS.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ------------------------------------------------------------------ console lines

    /** One console line: a host word (":..."), a command ("/..."), or chat. */
    public void handle(String line) {
        if (line.startsWith(":")) {
            word(line);
        } else if (line.startsWith("/")) {
            command(line);
        } else {
            chat(line);
        }
    }

    /**
     * The player types a chat line: the client's ClientChatEvent first (a mod may cancel or change it), then the
     * line travels to the server, whose ServerChatEvent reaches the base mod before everyone sees the line.
     */
    public synchronized void chat(String text) {
        mark = output.size();
        ClientChatEvent event = new ClientChatEvent(text);
        if (post(event)) {
            return;
        }
        String sent = event.getMessage();
        if (sent == null || sent.isBlank()) {
            return;
        }
        // No chat packet is built: the text goes to the server as a queued task, where the game's
        // client would send it over the connection.
        server.m_6937_(() -> serverChat(sent));
    }

    private void serverChat(String raw) {
        ServerChatEvent event = new ServerChatEvent(player, Component.m_237113_(raw));
        if (post(event)) {
            return;
        }
        Component line = Component.m_237113_("<" + player.m_36316_().getName() + "> ").m_7220_(event.getMessage());
        for (ServerPlayer each : server.m_6846_().m_11314_()) {
            if (each == player) {
                minecraft.execute(() -> receivePlayerChat(line));
            } else {
                say("[to " + each.m_36316_().getName() + "] " + line.getString());
            }
        }
    }

    /** The player types a command; it runs on the server as the player. */
    public synchronized void command(String line) {
        mark = output.size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        server.m_6937_(() -> server.runCommand(player, command));
    }

    private void receiveSystemMessage(Component message) {
        ClientChatReceivedEvent.System event = new ClientChatReceivedEvent.System(message, false);
        if (!post(event)) {
            minecraft.showMessage(event.getMessage(), false);
        }
    }

    private void receivePlayerChat(Component message) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(message);
        if (!post(event)) {
            minecraft.showMessage(event.getMessage(), false);
        }
    }

    /** A host word: what the player does with keys and screens, and the host's own controls. */
    public synchronized void word(String line) {
        mark = output.size();
        String body = line.startsWith(":") ? line.substring(1).trim() : line.trim();
        int space = body.indexOf(' ');
        String name = (space < 0 ? body : body.substring(0, space)).toLowerCase(Locale.ROOT);
        String rest = space < 0 ? "" : body.substring(space + 1).trim();
        try {
            switch (name) {
                case "key" -> pressKey(rest);
                case "config" -> openConfig(rest);
                case "screen" -> showScreen();
                case "set" -> setOnScreen(rest);
                case "click" -> clickOnScreen(rest);
                case "lang" -> setLanguage(rest);
                case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                case "fall" -> lift(Double.parseDouble(rest));
                case "look" -> look(rest);
                case "put" -> put(rest);
                case "cheats" -> cheats(rest);
                case "voice" -> voice(rest);
                case "quit" -> {
                    settle();
                    close();
                }
                case "help" -> help();
                default -> say("[host] unknown word :" + name + " (:help lists them)");
            }
        } catch (NumberFormatException e) {
            say("[host] :" + name + " needs a number, not \"" + rest + "\"");
        }
    }

    private void help() {
        say("[host] chat: any line; commands: /veritybrain ..., /give, /summon, /setblock, /time, /kill, ...");
        say("[host] :key <key or mapping>   press a key (G, H, escape)");
        say("[host] :config <modid>         open a mod's config screen");
        say("[host] :screen                 show the open screen");
        say("[host] :set <entry> <value>    type a value into an entry of the open screen");
        say("[host] :click <button>         click a button of the open screen");
        say("[host] :lang <code>            set the game language (en_us, ru_ru)");
        say("[host] :tick <n>               run n ticks at once");
        say("[host] :fall <blocks>          lift Verity that many blocks; she falls");
        say("[host] :look <x> <y> <z>       turn to look at a block");
        say("[host] :put <item> [count]     put items into the container looked at");
        say("[host] :cheats on|off          the world's Allow Cheats (operator) setting");
        say("[host] :voice <text>           say a line into the microphone");
        say("[host] :quit                   leave the world and stop");
    }

    /** The key goes down for one tick and comes up again; escape closes the open screen. */
    private void pressKey(String key) {
        if (key.equalsIgnoreCase("escape") || key.equalsIgnoreCase("esc")) {
            Screen screen = minecraft.f_91080_;
            if (screen == null) {
                say("[host] no screen is open");
            } else {
                screen.m_7379_();
                showScreenChange(screen);
            }
            return;
        }
        List<KeyMapping> pressed = KeyMapping.find(key);
        if (pressed.isEmpty()) {
            List<String> known = new ArrayList<>();
            for (KeyMapping mapping : keyMappings) {
                known.add(mapping.keyName() + " (" + mapping.getName() + ")");
            }
            say("[host] no key mapping for " + key + "; the mods' keys: " + String.join(", ", known));
            return;
        }
        for (KeyMapping mapping : pressed) {
            mapping.setDown(true);
        }
        tick();
        for (KeyMapping mapping : pressed) {
            mapping.setDown(false);
        }
    }

    /** Opens a mod's config screen through the factory it registered, as the mods list does. */
    private void openConfig(String modId) {
        Optional<Function<Screen, Screen>> factory = ConfigScreenHandler.getScreenFactoryFor(modId);
        if (factory.isEmpty()) {
            say("[host] " + (ModList.get().isLoaded(modId) ? modId + " has no config screen" : "no mod " + modId));
            return;
        }
        minecraft.m_91152_(factory.get().apply(minecraft.f_91080_));
    }

    private void showScreen() {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            say("[host] no screen is open");
            return;
        }
        for (String text : screen.describe()) {
            minecraft.show(text);
        }
    }

    /** ":set <entry> <value>": the entry by number or label (the longest label the line starts with). */
    private void setOnScreen(String rest) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            say("[host] no screen is open");
            return;
        }
        String entry = null;
        String value = "";
        int eq = rest.indexOf(" = ");
        if (eq >= 0) {
            entry = rest.substring(0, eq).trim();
            value = rest.substring(eq + 3);
        } else {
            for (AbstractWidget widget : screen.widgets()) {
                String label = widget.label();
                boolean fits = rest.regionMatches(true, 0, label, 0, label.length())
                        && (rest.length() == label.length() || rest.charAt(label.length()) == ' ');
                if (!label.isEmpty() && fits && (entry == null || label.length() > entry.length())) {
                    entry = label;
                }
            }
            if (entry != null) {
                value = rest.substring(entry.length()).trim();
            } else {
                int space = rest.indexOf(' ');
                entry = space < 0 ? rest : rest.substring(0, space);
                value = space < 0 ? "" : rest.substring(space + 1).trim();
            }
        }
        if (!screen.setField(entry, value)) {
            say("[host] no entry \"" + entry + "\" takes a value on this screen (:screen lists them)");
            return;
        }
        showScreenChange(screen);
    }

    private void clickOnScreen(String button) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            say("[host] no screen is open");
            return;
        }
        if (!screen.click(button)) {
            say("[host] no button \"" + button + "\" to click on this screen (:screen lists them)");
            return;
        }
        showScreenChange(screen);
    }

    /** After an action on a screen: the same screen again, or that it closed (a new screen shows itself). */
    private void showScreenChange(Screen before) {
        Screen now = minecraft.f_91080_;
        if (now == before) {
            showScreen();
        } else if (now == null) {
            say("[host] screen closed");
        }
    }

    private void setLanguage(String code) {
        if (code.isEmpty()) {
            say("[host] language: " + minecraft.m_91102_().m_264236_());
            return;
        }
        minecraft.m_91102_().setSelected(code);
        try {
            Files.writeString(runDir.resolve("options.txt"), "lang:" + minecraft.m_91102_().m_264236_() + "\n");
        } catch (IOException e) {
            say("[host] cannot write options.txt: " + e.getMessage());
        }
        say("[host] language: " + minecraft.m_91102_().m_264236_());
    }

    /** Verity is lifted into the air and falls back over the next ticks. */
    private void lift(double blocks) {
        verity.m_6034_(verity.m_20185_(), verity.m_20186_() + blocks, verity.m_20189_());
        say("[host] Verity is " + blocks + " blocks up at " + verity.m_20183_().m_123344_());
    }

    /** The player turns to face the middle of a block. */
    private void look(String rest) {
        String[] xyz = rest.trim().split("\\s+");
        if (xyz.length != 3) {
            say("[host] :look needs x y z");
            return;
        }
        BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
        Vec3 eye = player.m_20299_(1.0F);
        double dx = pos.m_123341_() + 0.5 - eye.f_82479_;
        double dy = pos.m_123342_() + 0.5 - eye.f_82480_;
        double dz = pos.m_123343_() + 0.5 - eye.f_82481_;
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        BlockPos seen = lookedAt();
        say("[host] looking at " + (seen == null ? "nothing in reach"
                : BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(seen).m_60734_()) + " at " + seen.m_123344_()));
    }

    /** The block the player looks at within reach, or null. */
    private BlockPos lookedAt() {
        double reach = player.getBlockReach();
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82520_(look.f_82479_ * reach, look.f_82480_ * reach, look.f_82481_ * reach);
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82425_() : null;
    }

    /** The player opens the container looked at and puts items into its first free slot. */
    private void put(String rest) {
        String[] parts = rest.trim().split("\\s+");
        if (parts[0].isEmpty()) {
            say("[host] :put needs an item id");
            return;
        }
        int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(parts[0]));
        if (item == null || item == Items.f_41852_) {
            say("[host] no item " + parts[0]);
            return;
        }
        BlockPos pos = lookedAt();
        if (pos == null || !(level.m_7702_(pos) instanceof Container container)) {
            say("[host] not looking at a container (:look x y z first)");
            return;
        }
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (container.m_8020_(slot).m_41619_()) {
                container.m_6836_(slot, new ItemStack(item, count));
                container.m_6596_();
                say("[host] put " + count + " " + BuiltInRegistries.f_257033_.m_7981_(item) + " into slot " + slot
                        + " of the container at " + pos.m_123344_());
                return;
            }
        }
        say("[host] the container at " + pos.m_123344_() + " is full");
    }

    /** The world's Allow Cheats setting: the player is an operator (level 4) or not (level 0). */
    private void cheats(String rest) {
        if (rest.equalsIgnoreCase("on")) {
            player.permissionLevel = 4;
        } else if (rest.equalsIgnoreCase("off")) {
            player.permissionLevel = 0;
        } else if (!rest.isEmpty()) {
            say("[host] :cheats on or :cheats off");
            return;
        }
        say("[host] cheats " + (player.permissionLevel >= 2 ? "on" : "off") + " (permission level " + player.permissionLevel + ")");
    }

    /**
     * The player says a line into the microphone: the recording (espeak-ng's voice, or a tone without it) is
     * written under voice/, goes to speech recognition, and what was heard is sent as chat.
     */
    private void voice(String text) {
        byte[] wav = speak(text);
        Path file = runDir.resolve("voice").resolve(String.format(Locale.ROOT, "%03d.wav", ++voiceCount));
        byte[] pcm;
        AudioFormat format;
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, wav);
            try (AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav))) {
                format = audio.getFormat();
                pcm = audio.readAllBytes();
            }
        } catch (IOException | javax.sound.sampled.UnsupportedAudioFileException e) {
            say("[host] cannot record: " + e.getMessage());
            return;
        }
        say("[voice] recorded " + runDir.relativize(file));
        CompletableFuture.supplyAsync(() -> AiAPI.transcribeAudio(pcm, format))
                .whenComplete((heard, error) -> minecraft.execute(() -> {
                    if (error != null) {
                        say("[voice] recognition failed: " + error);
                        return;
                    }
                    say("[voice] heard: " + heard);
                    if (heard != null && !heard.isBlank()) {
                        chat(heard);
                    }
                }));
    }

    /** A mono 16-bit WAV of the text, spoken by espeak-ng when it is installed, else a tone as long as the text. */
    private static byte[] speak(String text) {
        try {
            Path out = Files.createTempFile("voice", ".wav");
            try {
                Process process = new ProcessBuilder("espeak-ng", "-w", out.toString(), "--stdin")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                try (OutputStream in = process.getOutputStream()) {
                    in.write(text.getBytes(StandardCharsets.UTF_8));
                }
                if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 && Files.size(out) > 44) {
                    return Files.readAllBytes(out);
                }
                process.destroyForcibly();
            } finally {
                Files.deleteIfExists(out);
            }
        } catch (IOException notInstalled) {
            // no espeak-ng: a tone
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int rate = 16_000;
        int samples = (int) (Math.max(0.5, Math.min(10.0, text.length() * 0.07)) * rate);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (3000 * Math.sin(2 * Math.PI * 220 * i / rate)));
        }
        return wav.array();
    }

    // ------------------------------------------------------------------ stop

    /** The player leaves (client, then server), the server stops, the stand-in servers stop. */
    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        guarded("logout", () -> {
            post(new ClientPlayerNetworkEvent.LoggingOut());
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
            minecraft.setConnection(null);
            post(new PlayerEvent.PlayerLoggedOutEvent(player));
            server.m_6846_().m_11286_(player);
        });
        guarded("server stop", () -> {
            post(new ServerStoppingEvent());
            server.stop();
        });
        guarded("sound stop", () -> minecraft.m_91106_().stopAll());
        closed = true;
        standIn.stop();
        say("[host] stopped");
    }

    // ------------------------------------------------------------------ for tests

    /**
     * The first line printed since the last chat, command or word (or since boot) that matches, ticking in real
     * time while waiting; null when none came in time.
     */
    public String waitFor(Predicate<String> line, Duration timeout) {
        return output.waitFor(mark, line, timeout, this::realTimeTick);
    }

    /** Every line printed so far, oldest first. */
    public List<String> lines() {
        return output.lines();
    }

    /** Marks the output's current end: the next waitFor looks only at lines printed after this. */
    public void mark() {
        mark = output.size();
    }

    public Path runDir() {
        return runDir;
    }

    public StandInServer standIn() {
        return standIn;
    }

    public ServerLevel level() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    public VerityEntity verity() {
        return verity;
    }

    /** Each mixin config with the number of its mixins applied, as printed at start. */
    public Map<String, Integer> mixinCounts() {
        return mixinCounts;
    }

    /** The mods loaded, in load order. */
    public List<String> mods() {
        return List.copyOf(modOrder);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
