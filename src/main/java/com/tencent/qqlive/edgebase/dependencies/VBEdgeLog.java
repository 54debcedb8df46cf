/*
 * Routes log lines either to a pluggable IVBEdgeLog sink set through setLogImpl, or to
 * android.util.Log while no sink is set. With a sink installed, each message also goes to the
 * JSYDebugManager singleton, prefixed with WORK_BENCH_TAG, at info, warn or error level.
 */
package com.tencent.qqlive.edgebase.dependencies;

import android.util.Log;

import com.tencent.qqlive.edgebase.dependencies.interfaces.IVBEdgeLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

/**
 * 日志统一对外的处理
 */
public class VBEdgeLog {

    private static final String WORK_BENCH_TAG = "Edge: ";

    /**
     * Null until setLogImpl runs; because it is static, one sink serves every caller in the
     * process.
     */
    private static IVBEdgeLog sLog;

    public static void setLogImpl(IVBEdgeLog log) {
        sLog = log;
    }


    public static void i(String tag, String info) {
        if(sLog == null)  {
            Log.i(tag, info);
            return;
        }
        sLog.i(tag, info);
        JSYDebugManager.getInstance().sendInfoLog(WORK_BENCH_TAG + info);
    }


    public static void d(String tag, String info) {
        if(sLog == null ) {
            Log.d(tag, info);
            return;
        }
        sLog.i(tag, info);
        JSYDebugManager.getInstance().sendInfoLog(WORK_BENCH_TAG + info);
    }

    public static void w(String tag, String info) {
        if(sLog == null ) {
            Log.w(tag, info);
            return;
        }
        sLog.w(tag, info);
        JSYDebugManager.getInstance().sendWarnLog(WORK_BENCH_TAG + info);
    }

    public static void e(String tag, String info) {
        if(sLog == null ) {
            Log.e(tag, info);
            return;
        }
        sLog.e(tag, info);
        JSYDebugManager.getInstance().sendErrorLog(WORK_BENCH_TAG + info);
    }

    public static String formatSceneId(String sceneId) {
        return "[" + sceneId + "] ";
    }

    /**
     * Builds a bracketed prefix for log text; for example, sceneId "home" with subId "7" gives
     * "[home][7] ".
     */
    public static String formatSceneId(String sceneId, String subId) {
        return "[" + sceneId + "][" + subId + "] ";
    }

}
