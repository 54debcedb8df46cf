/*
 * Implements the object operations over java.util.Map, with newObject producing a HashMap. For a
 * non-Map argument, objectPut reports false and both reads return null.
 */
package com.tencent.qqlive.hilligt.jsy.provider.defaultprovider;

import com.tencent.qqlive.hilligt.jsy.provider.JSYObjectDefProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：
 * 提供JSY中object默认定义的接口定义，用于操作object结构；使用 由hashmap实现
 * 该类不是线程安全的；
 */
public class DefaultJSYObjectDefProvider implements JSYObjectDefProvider {

    @Override
    public Object newObject() {
        return new HashMap<>();
    }

    @Override
    public boolean objectPut(Object object, Object key, Object value) {
        if (object instanceof Map) {
            final Map<Object, Object> map = (Map<Object, Object>) object;
            map.put(key, value);
            return true;
        }
        return false;
    }

    @Override
    public Object objectGet(Object object, Object key) {
        if (object instanceof Map) {
            final Map<Object, Object> map = (Map<Object, Object>) object;
            return map.get(key);
        }
        return null;
    }

    @Override
    public Object objectGetKeys(Object object) {
        if (object instanceof Map) {
            final Map<Object, Object> map = (Map<Object, Object>) object;
            // Copies the keys into a new ArrayList, so the result does not change when the map
            // changes later. Its order follows the map's iteration order, which a HashMap does not
            // specify.
            return new ArrayList<>(map.keySet());
        }
        return null;
    }
}
