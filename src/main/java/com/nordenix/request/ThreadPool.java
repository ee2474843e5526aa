/*
 * Runs background work on one shared cached thread pool whose threads are named ThreadPool-1,
 * ThreadPool-2 and so on.
 */
package com.nordenix.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池
 */
public class ThreadPool {
    private static final AtomicInteger count = new AtomicInteger();
    /**
     * Daemon threads do not keep the JVM alive, so queued or running work can be cut off when the
     * process exits.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPool() {
    }

    public static void create(Runnable runnable) {
        executor.execute(runnable);
    }
}
