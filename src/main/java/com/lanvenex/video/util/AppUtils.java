/*
 * Reads the app's own versionCode and versionName from PackageManager for the running package,
 * falling back to 0 and an empty string when the lookup fails.
 */
package com.lanvenex.video.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * The app's own version.
 */
public class AppUtils {
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Asks with flags 0 for the basic PackageInfo; NameNotFoundException maps to null so both
     * getters can apply their fallbacks.
     */
    private static PackageInfo getPackageInfo() {
        Context context = ApplicationConfig.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
