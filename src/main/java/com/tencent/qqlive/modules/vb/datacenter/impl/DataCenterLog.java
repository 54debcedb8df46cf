/*
 * Routes data-center log lines at four levels to the host logger when DataCenterServiceProxy
 * supplies one, and otherwise to android.util.Log. When JSY debugging is enabled, each line is
 * also sent to the debug channel, prefixed with its tag by buildMessage. Every tag shares the
 * SERVICE_NAME prefix.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.util.Log;

import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

/**
 * 描述： 数据中心日志代理类
 */
public class DataCenterLog {

    /**
     * Shared prefix of every tag below, so TAG_EVENT becomes "VBDataCenter_Event ".
     */
    public static final String SERVICE_NAME = "VBDataCenter_";

    /**
     * 数据中心log tag
     */
    public static final String TAG_DATA_CENTER = SERVICE_NAME + "DC ";
    /**
     * 数据存储相关log tag
     */
    public static final String TAG_DATA_STORAGE = SERVICE_NAME + "STO ";
    /**
     * 初始化流程相关log tag
     */
    public static final String TAG_INITTASK = SERVICE_NAME + "InitTask ";
    public static final String TAG_DEBUG = SERVICE_NAME + "DEBUG";
    public static final String TAG_DB_EXEC = SERVICE_NAME + "DB_EXEC";
    public static final String TAG_DB_TABLE_CHECK = SERVICE_NAME + "DB_TABLE_CHECK";

    public static final String TAG_EVENT = SERVICE_NAME + "Event ";

    public static final String TAG_INTERPRETER = SERVICE_NAME + "Interpreter ";

    public static final String TAG_JSY_BASE = SERVICE_NAME + "JSYBase ";

    public static final String TAG_DATA_REPORT = SERVICE_NAME + "Report ";

    public static final String TAG_TRIGGER = SERVICE_NAME + "Trigger ";

    /**
     * The debug-channel copy depends on the JSY debug flag, but the line itself is always written
     * to the host logger or to Logcat.
     */
    public static void i(String tag, String msg) {
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            JSYDebugManager.getInstance().sendInfoLog(buildMessage(tag, msg));
        }
        // getIDataCenterLog caches the host logger once the config yields one, so Logcat is used
        // only while that lookup still returns null.
        if (DataCenterServiceProxy.getIDataCenterLog() == null) {
            Log.i(tag, msg);
        } else {
            DataCenterServiceProxy.getIDataCenterLog().i(tag, msg);
        }
    }


    /**
     * Unlike the other levels, debug lines are written nowhere at all, not even to Logcat, unless
     * JSY debugging is enabled. The debug-channel copy is sent with sendInfoLog.
     */
    public static void d(String tag, String msg) {
        if (!JSYDebugManager.getInstance().isJsyDebugEnable()) {
            return;
        }
        JSYDebugManager.getInstance().sendInfoLog(buildMessage(tag, msg));
        if (DataCenterServiceProxy.getIDataCenterLog() == null) {
            Log.d(tag, msg);
        } else {
            DataCenterServiceProxy.getIDataCenterLog().d(tag, msg);
        }
    }


    /**
     * Same routing as i, but the debug-channel copy goes through sendWarnLog.
     */
    public static void w(String tag, String msg) {
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            JSYDebugManager.getInstance().sendWarnLog(buildMessage(tag, msg));
        }
        if (DataCenterServiceProxy.getIDataCenterLog() == null) {
            Log.w(tag, msg);
        } else {
            DataCenterServiceProxy.getIDataCenterLog().w(tag, msg);
        }
    }


    /**
     * Same routing as i, but the debug-channel copy goes through sendErrorLog.
     */
    public static void e(String tag, String msg) {
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            JSYDebugManager.getInstance().sendErrorLog(buildMessage(tag, msg));
        }
        if (DataCenterServiceProxy.getIDataCenterLog() == null) {
            Log.e(tag, msg);
        } else {
            DataCenterServiceProxy.getIDataCenterLog().e(tag, msg);
        }
    }

    /**
     * Only the debug-channel copy carries the tag in its text. For example, TAG_EVENT with
     * "pipeline is null" gives "VBDataCenter_Event : pipeline is null".
     */
    private static String buildMessage(String tag, String msg) {
        return tag + ": " + msg;
    }

}
