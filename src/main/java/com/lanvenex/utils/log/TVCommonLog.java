/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at debug, info,
 * warning or error level, plus a check of two build flags.
 */
package com.lanvenex.utils.log;

import android.util.Log;

import com.lanvenex.odai.BuildConfig;

/**
 * The app's log, over android.util.Log.
 */
public class TVCommonLog {
    /**
     * True if the build is a debug build or the debug-log flag is on; the logging methods here
     * write whatever this returns.
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG || BuildConfig.IS_DEBUG_LOG_OPEN;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
