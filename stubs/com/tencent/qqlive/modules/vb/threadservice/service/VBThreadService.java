/*
 * Stand-in for the VB thread service: single-thread pools with named threads of the given
 * priority, and a shared cached pool for IO tasks.
 */
package com.tencent.qqlive.modules.vb.threadservice.service;

import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VBThreadService implements IVBThreadService {
    private final ExecutorService mIOPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService newSingleThreadPool(String threadName, VBThreadPriority priority) {
        return Executors.newSingleThreadExecutor(runnable -> new Thread(() -> {
            android.os.Process.setThreadPriority(priority.value);
            runnable.run();
        }, threadName));
    }

    @Override
    public void execIOTask(Runnable runnable) {
        mIOPool.execute(runnable);
    }
}
