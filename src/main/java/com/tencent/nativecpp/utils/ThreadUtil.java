/*
 * Starts a named HandlerThread and returns a Handler on its looper, reporting success or an
 * out-of-memory failure through a caller-supplied Status.
 */
package com.tencent.nativecpp.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 线程相关工具类
 *
 */
public class ThreadUtil {


    /**
     * 创建一个新的线程
     *
     * @param threadName 线程名
     * @param priority 优先级,影响线程调度
     */
    public static Handler createNewThreadHandler(String threadName, int priority, Handler.Callback callback, Status status) {
        // Stays null when starting the thread throws OutOfMemoryError, with the error text put in
        // mErrMsg; status must be non-null because both branches write to it.
        Handler handler = null;
        try {
            HandlerThread asyncHandlerThread = new HandlerThread(threadName, priority);
            asyncHandlerThread.start();
            handler = new Handler(asyncHandlerThread.getLooper(), callback);
            status.mSuccess = true;
        } catch (OutOfMemoryError oe) {
            status.mSuccess = false;
            status.mErrMsg = oe.toString();
        }
        return handler;
    }

    public static class Status {
        public boolean mSuccess;
        public String mErrMsg;
    }
}
