/*
 * Decides whether the running process is the app's main process by comparing the package name with
 * the current process name. The name comes from three lookups tried in order: the Application API,
 * reflection on ActivityThread, then a scan of ActivityManager's running processes. Each lookup
 * runs only when the one before it gave an empty result. The result is kept in a static field
 * under the class lock, so later calls skip the lookups.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.raft.raftframework.RAFT;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Description : 进程util
 */
class ProcessUtil {

    private static String sProcessCanonicalName;
    private static String sProcessName;
    private static final String TAG = "ProcessUtil";

    /**
     * 与应用名一致的是主进程
     *
     * @return true:主进程
     */
    static boolean isMainProcess() {
        // Returns false rather than failing when RAFT has no context or the package name is empty.
        Context context = RAFT.getContext();
        if (context == null) {
            return false;
        }

        String appPackageName = context.getPackageName();
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }

        // A process whose name is the package plus a ':' suffix is not equal to the package, so it
        // counts as not main.
        return appPackageName.equals(getProcessCanonicalName(context));
    }

    /**
     * 获取进程简称
     */
    static synchronized String getProcessCanonicalName(Context context) {
        // Only a non-empty cached name is reused, so a lookup that failed is tried again on the
        // next call.
        if (!TextUtils.isEmpty(sProcessCanonicalName)) {
            return sProcessCanonicalName;
        }

        String canonicalName = getCurrentProcessNameByApplication();
        if (TextUtils.isEmpty(canonicalName)) {
            canonicalName = getCurrentProcessNameByActivityThread();
        }

        if (TextUtils.isEmpty(canonicalName)) {
            canonicalName = getCurrentProcessNameByActivityManager(context);
        }

        // This is stored even when all three lookups came back empty or null; the check above then
        // sends the next call through the lookups again.
        sProcessCanonicalName = canonicalName;
        return sProcessCanonicalName;
    }

    /**
     * 获取当前进程名
     */
    static String getCurrentProcessNameByApplication() {
        // Application.getProcessName exists only from API 28, so older versions return "" and the
        // caller falls back to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return "";
    }

    /**
     * 通过反射ActivityThread获取进程名，避免了ipc
     */
    static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());
            // Any failure, such as a missing class or method, is caught and logged and gives null;
            // a result that is not a String also gives null.
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName",
                    new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            Log.w(TAG, "getCurrentProcessNameByActivityThread error", e);
        }
        return processName;
    }

    /**
     * 通过ActivityManager 获取进程名，需要IPC通信
     */
    @SuppressWarnings("deprecation")
    static String getCurrentProcessNameByActivityManager(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Finds the entry whose pid matches this process; returns "" when the service, the
            // list or a match is missing, or when an exception is thrown.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return "";
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = activityManager.getRunningAppProcesses();
            if (runningAppProcessList == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getCurrentProcessNameByActivityManager error ", e);
        }
        return "";
    }
}
