/*
 * Holds one cached thread pool for the whole process: threads are made on demand, idle ones are
 * reused, and each is named pool-1, pool-2 and so on from a shared counter.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool that tasks and screens run their work on.
 */
public final class ThreadPools {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "pool-" + COUNT.incrementAndGet());
            // Daemon threads don't keep the process alive for unfinished work.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPools() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
