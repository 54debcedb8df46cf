/*
 * Typed get and set helpers over one private SharedPreferences file named by STORE_NAME, fetched
 * through the application context on each call. Setters write with apply, so reads see the change
 * at once while the disk write happens in the background. setValue picks a setter by runtime type,
 * and getLong and getBool return the caller's default only when the key is absent.
 */
package com.lanvenex.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * The app's key-value store, kept in SharedPreferences.
 */
public class MmkvUtils {
    private static final String STORE_NAME = "mmkv_default";

    private static SharedPreferences prefs() {
        return ApplicationConfig.getAppContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Stores numbers, booleans and strings by their type, and anything else as its text.
     */
    public static void setValue(String key, Object value) {
        // Integer and Long are both stored as long, so a later read must use getLong; any other
        // Number, such as Double 2.5, is stored as float 2.5f and loses precision beyond float.
        if (value instanceof Integer || value instanceof Long) {
            setLong(key, ((Number) value).longValue());
        } else if (value instanceof Number) {
            setFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Boolean) {
            setBoolean(key, (Boolean) value);
        } else {
            // Passing null to putString is treated by SharedPreferences as removing the key.
            setString(key, value == null ? null : value.toString());
        }
    }

    public static Long getLong(String key, Long defaultValue) {
        SharedPreferences prefs = prefs();
        // contains is checked first so that a missing key gives the boxed default, which may be
        // null, rather than 0.
        return prefs.contains(key) ? prefs.getLong(key, 0) : defaultValue;
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static Boolean getBool(String key, Boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs.contains(key) ? prefs.getBoolean(key, false) : defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
