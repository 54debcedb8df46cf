package com.lanvenex.video.logic.config;

import com.lanvenex.video.util.MmkvUtils;

/**
 * Config strings by key, kept in the app's key-value store under {@link #KEY_PREFIX}.
 */
public class ConfigManager {
    public static final String KEY_PREFIX = "config_";

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(String key) {
        return getConfig(key, "");
    }

    public String getConfig(String key, String defaultValue) {
        return MmkvUtils.getString(KEY_PREFIX + key, defaultValue);
    }
}
