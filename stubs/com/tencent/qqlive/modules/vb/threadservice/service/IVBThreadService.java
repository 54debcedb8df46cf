/*
 * Stand-in for the VB thread service interface.
 */
package com.tencent.qqlive.modules.vb.threadservice.service;

import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;

import java.util.concurrent.ExecutorService;

public interface IVBThreadService {
    ExecutorService newSingleThreadPool(String threadName, VBThreadPriority priority);

    void execIOTask(Runnable runnable);
}
