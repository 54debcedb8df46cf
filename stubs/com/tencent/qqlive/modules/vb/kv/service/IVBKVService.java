/*
 * Stand-in for the VB key-value service interface.
 */
package com.tencent.qqlive.modules.vb.kv.service;

public interface IVBKVService {
    void put(String key, long value);

    void put(String key, double value);

    void put(String key, String value);

    void put(String key, boolean value);

    void putObjSync(String key, Object value);

    Long getLong(String key, Long defaultValue);

    Double getDouble(String key, Double defaultValue);

    String getString(String key, String defaultValue);

    Boolean getBool(String key, Boolean defaultValue);

    Object getObjSync(String key, Class<?> type);

    void remove(String key);
}
