package com.lanvenex.video.util;

import android.app.Application;
import android.content.Context;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Which process of the app this is.
 */
public class ProcessUtils {
    /**
     * The main process carries the package's own name.
     */
    public static boolean isInMainProcess() {
        Context context = ApplicationConfig.getAppContext();
        String processName = Application.getProcessName();
        return processName == null || processName.equals(context.getApplicationInfo().processName);
    }
}
