// Stand-in for Minecraft's Minecraft (the client): one instance with its options, language, main
// render target, sound manager, current screen, world view, player and connection, and a task queue
// that runs on the client thread at each client tick. A frame drawn into the render target is a
// simple view computed from the world: sky by time and weather, ground, the entities in sight, and
// unless the GUI is hidden a crosshair, a hotbar and the open screen. What the player is shown goes
// to one output (the console by default).
package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static volatile Minecraft instance;

    /** Where everything the player is shown goes: chat, action bar, screens, sounds played. */
    public static volatile Consumer<String> output = System.out::println; // host

    /** options */
    public final Options f_91066_ = new Options();
    /** level */
    public volatile ClientLevel f_91073_;
    /** player */
    public volatile LocalPlayer f_91074_;
    /** screen */
    public volatile Screen f_91080_;

    /** The font screens draw with. */
    public final Font font = new Font();
    private final RenderTarget mainRenderTarget;
    private final LanguageManager languageManager = new LanguageManager();
    private final SoundManager soundManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile ClientPacketListener connection;

    private Minecraft(Path runDir, int width, int height) {
        this.mainRenderTarget = new RenderTarget(width, height);
        this.soundManager = new SoundManager(runDir.resolve("sounds"), this::show);
    }

    // host: makes the client (854x480 window) for a run folder; sounds go to runDir/sounds.
    public static Minecraft createForHost(Path runDir) {
        return createForHost(runDir, 854, 480);
    }

    // host
    public static synchronized Minecraft createForHost(Path runDir, int width, int height) {
        instance = new Minecraft(runDir, width, height);
        return instance;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Queues the task for the client thread; it runs at the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getLanguageManager */
    public LanguageManager m_91102_() {
        return languageManager;
    }

    /** getConnection: null when not in a world. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /**
     * setScreen: closes nothing but replaces the current screen; a new screen is sized to the window
     * (GUI scale 2), initialised, and shown (its text goes to the output).
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, mainRenderTarget.f_83915_ / 2, mainRenderTarget.f_83916_ / 2);
            for (String line : screen.describe()) {
                show(line);
            }
        }
    }

    // host
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    // host: true while an open screen pauses a single-player game.
    public boolean isPaused() {
        Screen screen = f_91080_;
        return screen != null && screen.m_7043_();
    }

    // host: one client tick: runs queued tasks (also those they queue), moves the player view
    // to the world's player, and ticks the sounds that are playing.
    public void tickClient() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (Throwable t) {
                System.err.println("Error executing task on Client");
                t.printStackTrace();
            }
        }
        LocalPlayer player = f_91074_;
        if (player != null) {
            player.follow();
        }
        soundManager.tick();
    }

    // host: a message shown to the player: in chat, or above the hotbar when overlay.
    public void showMessage(Component message, boolean overlay) {
        show((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    // host: a line the player sees; sent to the output.
    public void show(String line) {
        output.accept(line);
    }

    // host: draws one frame into the main render target.
    public void renderFrame() {
        RenderTarget target = mainRenderTarget;
        int w = target.f_83915_;
        int h = target.f_83916_;
        ClientLevel view = f_91073_;
        LocalPlayer player = f_91074_;
        if (view == null || player == null) {
            target.fill(0, 0, w, h, 0x202020);
        } else {
            drawWorld(target, view.world(), player);
        }
        if (!f_91066_.f_92062_) {
            if (view != null && player != null) {
                target.fill(w / 2 - 1, h / 2 - 8, w / 2 + 1, h / 2 + 8, 0xFFFFFF);
                target.fill(w / 2 - 8, h / 2 - 1, w / 2 + 8, h / 2 + 1, 0xFFFFFF);
                target.fill(w / 2 - 182, h - 44, w / 2 + 182, h, 0x3A3A3A);
                target.fill(w / 2 - 182, h - 44, w / 2 - 138, h, 0xC0C0C0);
            }
            Screen screen = f_91080_;
            if (screen != null) {
                screen.m_88315_(new GuiGraphics(target, 2), -1, -1, 0.0F);
            }
        }
    }

    /** Sky, ground and the entities in a 70-degree view from the player's eyes. */
    private static void drawWorld(RenderTarget target, Level world, LocalPlayer player) {
        int w = target.f_83915_;
        int h = target.f_83916_;
        double focal = (h / 2.0) / Math.tan(Math.toRadians(35));
        long time = Math.floorMod(world.m_46468_(), 24000L);
        double daylight = 0.5 + 0.5 * Math.cos(2 * Math.PI * (time - 6000) / 24000.0);
        int sky = mix(0x0A0E24, 0x78A7FF, daylight);
        if (world.m_46471_()) sky = mix(sky, 0x5A6068, 0.6);
        int ground = mix(0x16240C, 0x5B8C32, daylight);
        double pitch = Math.toRadians(player.m_146909_());
        double yaw = Math.toRadians(player.m_146908_());
        int horizon = (int) Math.round(h / 2.0 - Math.tan(Math.max(-1.5, Math.min(1.5, pitch))) * focal);
        for (int y = 0; y < h; y++) {
            double t = y < horizon ? (double) y / Math.max(1, horizon) : (double) (y - horizon) / Math.max(1, h - horizon);
            int colour = y < horizon ? mix(sky, mix(sky, 0xFFFFFF, 0.3), t) : mix(mix(ground, 0x000000, 0.2), ground, t);
            target.fill(0, y, w, y + 1, colour);
        }
        double ex = player.m_20185_(), ey = player.m_20188_(), ez = player.m_20189_();
        double fx = -Math.sin(yaw), fz = Math.cos(yaw), rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        List<Entity> seen = new ArrayList<>(world.entityList());
        seen.removeIf(e -> e.m_19879_() == player.m_19879_() || e.m_213877_());
        seen.sort((a, b) -> Double.compare(b.m_20275_(ex, ey, ez), a.m_20275_(ex, ey, ez)));
        for (Entity e : seen) {
            double dx = e.m_20185_() - ex, dz = e.m_20189_() - ez;
            double ahead = dx * fx + dz * fz;
            double side = dx * rx + dz * rz;
            double[] feet = project(ahead, side, e.m_20186_() - ey, pitch);
            double[] head = project(ahead, side, e.m_20186_() + e.m_20206_() - ey, pitch);
            if (feet == null || head == null) continue;
            double depth = ahead * Math.cos(pitch) - (e.m_20186_() - ey) * Math.sin(pitch);
            int half = (int) Math.max(1, Math.round(e.m_20205_() / 2 / depth * focal));
            int cx = (int) Math.round(w / 2.0 + feet[0] * focal);
            int top = (int) Math.round(h / 2.0 - head[1] * focal);
            int bottom = (int) Math.round(h / 2.0 - feet[1] * focal);
            int colour = 0x404040 | (e.getClass().getName().hashCode() & 0xBFBFBF);
            target.fill(cx - half, top, cx + half, Math.max(bottom, top + 1), mix(colour, 0x000000, 1 - Math.max(0.3, daylight)));
        }
    }

    /** Camera-space x/z and y/z of a point {@code ahead}, {@code side}, {@code up} from the eyes, or null behind. */
    private static double[] project(double ahead, double side, double up, double pitch) {
        double z = ahead * Math.cos(pitch) - up * Math.sin(pitch);
        double y = ahead * Math.sin(pitch) + up * Math.cos(pitch);
        if (z < 0.1) return null;
        return new double[] {side / z, y / z};
    }

    private static int mix(int a, int b, double t) {
        t = Math.max(0, Math.min(1, t));
        int r = (int) Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
