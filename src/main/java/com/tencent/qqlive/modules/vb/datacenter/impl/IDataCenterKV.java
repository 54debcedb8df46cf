/*
 * Key-value storage the host provides, with typed put overloads and getters that each take a
 * default value.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述： 数据中心 KV 存储接口
 */
public interface IDataCenterKV {

    void put(String key, Long value);

    void put(String key, Double value);

    void put(String key, String value);

    /**
     * An int argument such as put(k, 5) boxes to Integer and lands here, not in the Long overload;
     * a bare null argument is ambiguous and won't compile.
     */
    void put(String key, Object value);

    void put(String key, boolean value);

    Long getLong(String key, Long defaultValue);

    Double getDouble(String key, Double defaultValue);

    String getString(String key, String defaultValue);

    Boolean getBoolean(String key, Boolean defaultValue);

    HashMap getHashMap(String key);

    ArrayList getArrayList(String key);

    void remove(String key);
}
