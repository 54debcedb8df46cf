/*
 * Reports total device RAM in bytes from ActivityManager.MemoryInfo, and the number of processors
 * available to the runtime.
 */
package com.lanvenex.video.util;

import android.app.ActivityManager;
import android.content.Context;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Memory and CPU of the device.
 */
public class TvProcessUtils {
    public static long getTotalMemory() {
        ActivityManager manager = (ActivityManager) ApplicationConfig.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so totalMem is read from it afterwards.
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    public static int getCPUNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
