/*
 * Plain mutable holder for one report raised by a script: a numeric report type, the id of the
 * trigger that raised it, an event key and a map of event parameters.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import java.util.Map;

/**
 * DSL上报信息
 */
public class DSLReportInfo {
    private int mReportType;
    private String mTriggerId;
    private String mEventKey;
    /**
     * Stored by reference, so later changes to the caller's map show through getEventParams.
     */
    private Map<String, Object> mEventParams;

    public int getReportType() {
        return mReportType;
    }

    public void setReportType(int reportType) {
        mReportType = reportType;
    }

    public String getTriggerId() {
        return mTriggerId;
    }

    public void setTriggerId(String triggerId) {
        mTriggerId = triggerId;
    }

    public String getEventKey() {
        return mEventKey;
    }

    public void setEventKey(String eventKey) {
        mEventKey = eventKey;
    }

    public Map<String, Object> getEventParams() {
        return mEventParams;
    }

    public void setEventParams(Map<String, Object> eventParams) {
        mEventParams = eventParams;
    }
}
