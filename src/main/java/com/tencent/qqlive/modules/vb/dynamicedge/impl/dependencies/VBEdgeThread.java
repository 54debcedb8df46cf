/*
 * Hands runnables to an injected IVBEdgeThread for main-thread, IO or computational execution.
 * setThreadImpl must be called first. Until then each exec method logs an error and drops the
 * runnable without running it or throwing.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeThread;

/**
 * 提供一些线程的操作
 *
 */
public class VBEdgeThread {

    private static final String TAG = "VBEdgeThread";
    private static IVBEdgeThread sEdgeThread;

    public static void setThreadImpl(IVBEdgeThread edgeThread) {
        sEdgeThread = edgeThread;
    }

    /**
     * 切换到主线程
     * @param runnable 任务
     */
    public static void execToMain(Runnable runnable) {
        IVBEdgeThread edgeThread = sEdgeThread;
        // A dropped runnable is lost for good. For example, a result posted by VBEdgeInferenceInfo
        // through execToMain never reaches its callback.
        if (edgeThread == null) {
            VBEdgeLog.e(TAG, " error Thread Service not inject!");
            return;
        }
        edgeThread.execToMain(runnable);
    }

    /**
     * 处理IO类任务
     * @param runnable 任务
     */
    public static void execIOTask(Runnable runnable) {
        IVBEdgeThread edgeThread = sEdgeThread;
        if (edgeThread == null) {
            VBEdgeLog.e(TAG, " error Thread Service not inject!");
            return;
        }
        edgeThread.execIOTask(runnable);
    }

    /**
     * 处理计算类任务
     * @param runnable 任务
     */
    public static void execComputationalTask(Runnable runnable) {
        IVBEdgeThread edgeThread = sEdgeThread;
        if (edgeThread == null) {
            VBEdgeLog.e(TAG, " error Thread Service not inject!");
            return;
        }
        edgeThread.execComputationalTask(runnable);
    }
}
