/*
 * Stand-in for the reporting SDK's log, over android.util.Log.
 */
package com.tencent.qqlive.module.videoreport;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
