/*
 * Keeps the built-in variables a script reads by name in one map, seeded with the shared global
 * map. Scripts can read fields of an AbsEvent but never write them.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.var;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterGlobalMemorySpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流水线内存空间：脚本的内置变量（当前事件 event、全局共享内存 global），
 * 以及事件字段按 AbsEvent 的 KEY_ 名字只读
 */
public class DSLPipeLineMemorySpace {
    private final Map<String, Object> mMemorySpace = new ConcurrentHashMap<>();

    public DSLPipeLineMemorySpace() {
        mMemorySpace.put("global", DataCenterGlobalMemorySpace.getGlobalMemoryScope());
    }

    public void setToMemorySpace(String name, Object value) {
        // ConcurrentHashMap rejects null values, so a null clears the variable instead of storing
        // it.
        if (value == null) {
            mMemorySpace.remove(name);
        } else {
            mMemorySpace.put(name, value);
        }
    }

    /**
     * event is listed even when none is stored: a fresh space gives global and event, and after
     * setToMemorySpace("event", e) event is not added twice.
     */
    public List<String> getBuildInVarNames() {
        List<String> names = new ArrayList<>(mMemorySpace.keySet());
        if (!names.contains("event")) {
            names.add("event");
        }
        return names;
    }

    public Object variableWithName(String name) {
        // ConcurrentHashMap.get throws on a null key, so a null name gets null first.
        return name == null ? null : mMemorySpace.get(name);
    }

    public boolean objectPut(Object object, Object key, Object value) {
        // Every write is refused with false, whatever the object or key.
        return false;
    }

    public Object objectGet(Object object, Object key) {
        // Anything other than an AbsEvent with a String key yields null, as does an unknown key
        // below.
        if (!(object instanceof AbsEvent) || !(key instanceof String)) {
            return null;
        }
        AbsEvent event = (AbsEvent) object;
        switch ((String) key) {
            case AbsEvent.KEY_CREATE_TS:
                return event.getCreateTs();
            case AbsEvent.KEY_PUSH_TS:
                return event.getPushTs();
            case AbsEvent.KEY_SEQ_NUM:
                return event.getSeqNum();
            case AbsEvent.KEY_DATA:
                return event.getEventData();
            case AbsEvent.KEY_TARGET:
                return event.getEventTarget();
            case AbsEvent.KEY_TYPE:
                return event.getEventType();
            case AbsEvent.KEY_PAGE_ID:
                return event.getEventPageId();
            default:
                return null;
        }
    }
}
