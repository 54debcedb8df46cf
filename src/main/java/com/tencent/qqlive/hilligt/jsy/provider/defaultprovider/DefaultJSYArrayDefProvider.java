/*
 * Implements the array operations over java.util.List, with newArray producing an ArrayList. Each
 * operation first checks that the argument is a List; if it is not, the operation returns a
 * neutral value (nothing, null, false or 0) instead of throwing.
 */
package com.tencent.qqlive.hilligt.jsy.provider.defaultprovider;

import com.tencent.qqlive.hilligt.jsy.provider.JSYArrayDefProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：
 * 提供JSY中array默认定义的接口定义，用于操作array结构；使用 由list实现
 * 该类不是线程安全的；
 */
public class DefaultJSYArrayDefProvider implements JSYArrayDefProvider {
    @Override
    public Object newArray() {
        return new ArrayList<>();
    }

    @Override
    public void arrayPut(Object array, int index, Object value) {
        if (!(array instanceof List)) {
            return;
        }
        List<Object> list = (List<Object>) array;
        // An index equal to the size appends, which grows the list so the set below finds a slot;
        // for example, size 2 with index 2 gives size 3. An index above the size makes List.set
        // throw IndexOutOfBoundsException.
        if (list.size() == index) {
            list.add(value);
        }
        list.set(index, value);
    }

    @Override
    public Object arrayGet(Object array, int index) {
        if (!(array instanceof List)) {
            return null;
        }
        List<Object> list = (List<Object>) array;
        // An index outside 0 to size-1 throws from List.get.
        return list.get(index);
    }

    @Override
    public boolean arrayContains(Object array, Object value) {
        if (!(array instanceof List)) {
            return false;
        }
        List<Object> list = (List<Object>) array;
        return list.contains(value);
    }

    @Override
    public long arrayLength(Object array) {
        if (!(array instanceof List)) {
            return 0;
        }
        List<Object> list = (List<Object>) array;
        return list.size();
    }

    @Override
    public boolean isArray(Object object) {
        return object instanceof List;
    }


}
