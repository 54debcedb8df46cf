/*
 * Host thread services: a named single-thread executor, and running work on an IO thread.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import java.util.concurrent.ExecutorService;

/**
 * 描述： 数据中心线程接口
 */
public interface IDataCenterThread {

    ExecutorService getSingleThreadPool(String threadName);

    void execInIOThread(Runnable runnable);
}
