package com.lanvenex.video.logic;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Gives the application context of this process.
 */
public class ApplicationConfig {
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
