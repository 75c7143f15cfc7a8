// Stand-in for Minecraft's MinecraftServer: one overworld level, the player list, commands, difficulty, the tick count and the queue of tasks run on tick.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(8);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long[] tickTimes = new long[100];
    private volatile Thread serverThread;
    private int tickCount;
    private Difficulty difficulty = Difficulty.NORMAL;

    /** A server whose world (saved data under world/data) lives in the run folder; a random seed. */
    public MinecraftServer(Path runDir) { // host
        long seed = new java.util.Random().nextLong();
        File data = runDir == null ? null : runDir.resolve("world").resolve("data").toFile();
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, seed, data));
    }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** getPlayerCount */
    public int m_7416_() { return playerList.m_11309_(); }

    /** getMaxPlayers */
    public int m_7418_() { return playerList.m_11310_(); }

    /** getAverageTickTime: milliseconds per tick over the last 100 ticks. */
    public float m_129903_() {
        int n = Math.min(tickCount, tickTimes.length);
        if (n == 0) return 0.0F;
        long sum = 0;
        for (int i = 0; i < n; i++) sum += tickTimes[i];
        return (float) (sum / (double) n / 1_000_000.0);
    }

    /** The world's difficulty. */
    public Difficulty difficulty() { return difficulty; } // host

    /** setDifficulty */
    public void m_129827_(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    /** execute: runs the task now on the server thread, else queues it for the next tick. */
    public void execute(Runnable task) {
        if (serverThread != null && Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    /** tell: always queues the task for the next tick. */
    public void m_6937_(Runnable task) { tasks.add(task); }

    /** One server tick: runs the queued tasks, ticks every level, saves every 6000 ticks. */
    public void tickServer() { // host
        if (serverThread == null) serverThread = Thread.currentThread();
        long start = System.nanoTime();
        tickCount++;
        Runnable task;
        List<Runnable> batch = new ArrayList<>();
        while ((task = tasks.poll()) != null) batch.add(task);
        for (Runnable r : batch) {
            try {
                r.run();
            } catch (RuntimeException e) {
                System.err.println("Error executing task on Server");
                e.printStackTrace();
            }
        }
        for (ServerLevel level : levels.values()) level.m_8793_(() -> true);
        if (tickCount % 6000 == 0) saveAll();
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    /** Runs a command line ("/" optional) as the player; what it says goes to the player. */
    public int runCommand(ServerPlayer player, String line) { // host
        return commands.m_230957_(player.m_20203_(), line);
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() { // host
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }

    /** Saves, as on stopping. */
    public void stop() { // host
        saveAll();
    }
}
