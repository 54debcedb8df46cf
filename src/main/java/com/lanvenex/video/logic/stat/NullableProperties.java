package com.lanvenex.video.logic.stat;

import java.util.Properties;

/**
 * Report properties that take a null value as an empty one.
 */
public class NullableProperties extends Properties {
    @Override
    public synchronized Object put(Object key, Object value) {
        return super.put(key, value == null ? "" : value);
    }
}
