// Stand-in for Forge's ParallelDispatchEvent: a setup event whose listeners may queue work for the
// main thread; the host runs the queued work after posting (with the queuing mod active again).
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class ParallelDispatchEvent extends Event {
    private final List<Work> queue = new ArrayList<>();

    public ParallelDispatchEvent() {
    }

    public synchronized CompletableFuture<Void> enqueueWork(Runnable work) {
        Work w = new Work(ModLoadingContext.activeModId(), work, new CompletableFuture<>());
        queue.add(w);
        return w.done;
    }

    /** Runs and empties the queue in order; a failing job fails its future and is rethrown. */
    public void runEnqueuedWork() { // host
        List<Work> jobs;
        synchronized (this) {
            jobs = new ArrayList<>(queue);
            queue.clear();
        }
        String previous = ModLoadingContext.activeModId();
        try {
            for (Work w : jobs) {
                ModLoadingContext.setActiveMod(w.modId);
                try {
                    w.job.run();
                    w.done.complete(null);
                } catch (RuntimeException | Error e) {
                    w.done.completeExceptionally(e);
                    throw e;
                }
            }
        } finally {
            ModLoadingContext.setActiveMod(previous);
        }
    }

    private record Work(String modId, Runnable job, CompletableFuture<Void> done) {
    }
}
