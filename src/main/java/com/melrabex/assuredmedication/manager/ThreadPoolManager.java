/*
 * Shares one eagerly created cached thread pool that runs submitted Runnables on background
 * threads, starting a new thread when none is idle and reusing idle ones.
 */
package com.melrabex.assuredmedication.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs background work (e.g. clearing caches) off the main thread. */
public final class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
