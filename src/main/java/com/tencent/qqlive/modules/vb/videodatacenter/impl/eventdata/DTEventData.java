/*
 * Wraps a raw string-to-object map of event data, and getRawMap returns that same map reference
 * without copying it.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl.eventdata;

import java.util.Map;

/**
 * Description : 事件数据
 */
public class DTEventData {

    private final Map<String, Object> mRawMap;

    public DTEventData(Map<String, Object> rawMap) {
        mRawMap = rawMap;
    }

    public Map<String, Object> getRawMap() {
        return mRawMap;
    }
}
