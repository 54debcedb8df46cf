/*
 * Wraps one reported event, made of its key and its raw parameter map, as an event the data center
 * pipeline can process. The page id and element id are read from the map's dt_pgid and dt_eid
 * entries, and the raw map itself is returned as the event data. Any missing, non-string or empty
 * value becomes the placeholder dc_default, so these getters never return null or empty.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventToken;

import java.util.Map;

public class DataCenterDTEvent extends AbsEvent {
    public static final String PAGE_ID = "dt_pgid";
    public static final String ELEMENT_ID = "dt_eid";
    private final String mEventKey;
    private final Map<String, Object> mRawMap;

    public DataCenterDTEvent(AbsEventPipeline pipeline, String eventKey, Map<String, Object> raw) {
        super(pipeline);
        mEventKey = eventKey;
        // The map is kept as given, so changes the caller makes to it later show up in
        // getEventData.
        mRawMap = raw;
    }

    /**
     * This variant passes an EventToken to the superclass; the reporter uses it when it found a
     * token in the raw map.
     */
    public DataCenterDTEvent(AbsEventPipeline pipeline, EventToken token, String eventKey, Map<String, Object> raw) {
        super(pipeline, token);
        mEventKey = eventKey;
        mRawMap = raw;
    }

    @Override
    public String getEventPageId() {
        return getValueFromMap(PAGE_ID, mRawMap);
    }

    @Override
    public String getEventType() {
        return getWithDefaultValue(mEventKey);
    }

    @Override
    public String getEventTarget() {
        return getValueFromMap(ELEMENT_ID, mRawMap);
    }

    @Override
    public Object getEventData() {
        return mRawMap;
    }

    private static String getValueFromMap(String field, Map<String, Object> map) {
        if (map != null && map.get(field) instanceof String) {
            return getWithDefaultValue((String) map.get(field));
        }
        return "dc_default";
    }

    private static String getWithDefaultValue(String src) {
        return TextUtils.isEmpty(src) ? "dc_default" : src;
    }
}
