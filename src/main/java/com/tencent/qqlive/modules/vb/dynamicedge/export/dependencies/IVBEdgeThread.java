package com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies;

/*
 * 线程切换能力。
 * Thread switching capability for DynamicEdge.
 */
public interface IVBEdgeThread {
    /*
     * 执行 IO 任务。
     * Execute IO task.
     */
    void execIOTask(final Runnable runnable);

    /*
     * 执行计算型任务。
     * Execute computational task.
     */
    void execComputationalTask(final Runnable runnable);

    /*
     * 执行到创建 DynamicEdge 引擎的线程。
     * Execute in DynamicEdge engine creation thread.
     */
    void execToMain(final Runnable runnable);
}
