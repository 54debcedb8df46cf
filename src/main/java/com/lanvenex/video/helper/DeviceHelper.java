/*
 * Reads device facts: the secure ANDROID_ID setting through the application context, and whether
 * this process runs as 64-bit.
 */
package com.lanvenex.video.helper;

import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Device facts.
 */
public class DeviceHelper {
    /**
     * The device id of this install.
     */
    public static String getTvQIMEI36() {
        // Needs ApplicationConfig to return a non-null context, or this throws
        // NullPointerException.
        return Settings.Secure.getString(ApplicationConfig.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static boolean isProcess64Bit(Context context) {
        return Process.is64Bit();
    }
}
