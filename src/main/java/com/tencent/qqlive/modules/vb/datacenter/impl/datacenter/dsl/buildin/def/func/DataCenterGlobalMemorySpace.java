/*
 * Holds one process-wide map shared by every script; DSLPipeLineMemorySpace exposes it under the
 * name global.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局共享内存：所有脚本共享，脚本中以内置变量 global 读写
 */
public class DataCenterGlobalMemorySpace {
    /**
     * ConcurrentHashMap permits access from several threads but rejects null keys and values.
     */
    private static final Map<String, Object> sGlobalMemoryScope = new ConcurrentHashMap<>();

    public static Map<String, Object> getGlobalMemoryScope() {
        return sGlobalMemoryScope;
    }
}
