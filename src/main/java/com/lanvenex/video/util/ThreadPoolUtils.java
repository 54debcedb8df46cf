/*
 * Three process-wide executors made at class load: a cached pool for IO, a fixed pool for general
 * tasks, and a handler that posts to the main looper.
 */
package com.lanvenex.video.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pools: one for IO, one for other tasks, and the main looper.
 */
public class ThreadPoolUtils {
    /**
     * A cached pool starts a new thread whenever all existing ones are busy, so it has no upper
     * bound.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Sized to the processor count but never below 2, so a single-core device still gets two
     * workers, while 8 processors give 8 threads.
     */
    private static final ExecutorService TASK_EXECUTOR =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execIo(Runnable runnable) {
        IO_EXECUTOR.execute(runnable);
    }

    public static void execTask(Runnable runnable) {
        TASK_EXECUTOR.execute(runnable);
    }

    public static void postRunnableOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
