/*
 * Lazily creates one process-wide executor: getInstance builds the single instance, and its
 * constructor sets the static executor.
 */
package com.bravitor.gamesdk.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ThreadPoolExecutor executor = null;
    public static ThreadPoolManager instance;

    public ThreadPoolManager() {
        // Five core threads, no practical upper limit and a SynchronousQueue, so each task gets an
        // idle thread or a new one; extra threads idle for 3000 ms end. Tasks submitted after
        // shutdown are dropped silently by the discard policy.
        executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 3000L,
                TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void shutdownNow() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

}
