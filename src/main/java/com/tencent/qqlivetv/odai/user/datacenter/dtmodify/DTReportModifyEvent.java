/*
 * Carries one DT report event through the modify pipeline, together with the changes made to it:
 * extra parameters, extra root parameters, a replacement event code, a beacon-skip flag and an
 * immediate-WNS flag. DataCenterDTEventDynamicModify creates and pushes it, and DTModifyTabUtils
 * writes and reads its properties using the action names declared here. Every change property
 * starts unset, so after the push a caller sees only what was actually set.
 */
package com.tencent.qqlivetv.odai.user.datacenter.dtmodify;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenterDTEvent;

import java.util.Map;

public class DTReportModifyEvent extends DataCenterDTEvent {

    /**
     * These are the action names that DTModifyTabUtils compares against, case-insensitively except
     * for appendMap in the setter path. reportAppKey appears only in the getter path.
     */
    public static final String JSY_PROP_APPEND_MAP = "appendMap";
    public static final String JSY_PROP_ROOT_APPEND_MAP = "rootAppendMap";
    public static final String JSY_PROP_MODIFIED_EVENT_CODE = "modifiedEventCode";
    public static final String JSY_PROP_SHOULD_SKIP_BEACON_REPORT = "shouldSkipBeaconReport";
    public static final String JSY_PROP_REPORT_APP_KEY = "reportAppKey";
    public static final String JSY_PROP_IS_IMMEDIATE_WNS = "isImmediateWns";


    private Map<String, Object> mAppendMap = null;// 默认为null
    private Map<String, Object> mRootAppendMap = null;// 默认为null
    private String mModifiedEventCode = null;// 默认为null
    private Boolean mShouldSkipBeaconReport = null;// 默认为null ：null 后续逻辑没有返回;true 跳过beacon上报；false不跳过上报。
    /**
     * Only the four-argument constructor sets this field, and it has no setter; events built with
     * the three-argument constructor keep null.
     */
    private String mReportAppKey = null; // DT统计上报的appKey
    /**
     * The field is boxed but starts at false, and the setter takes a primitive, so it never holds
     * null and isImmediateWns() can unbox it safely.
     */
    private Boolean isImmediateWns = false;

    public DTReportModifyEvent(AbsEventPipeline parent, String eventKey, String reportAppKey, Map<String, Object> attrMap) {
        super(parent, eventKey, attrMap);
        this.mReportAppKey = reportAppKey;
    }

    public DTReportModifyEvent(AbsEventPipeline parent, String eventKey, Map<String, Object> attrMap) {
        super(parent, eventKey, attrMap);
    }

    public Map<String, Object> getAppendMap() {
        return mAppendMap;
    }

    public void setAppendMap(Map<String, Object> appendMap) {
        this.mAppendMap = appendMap;
    }

    public Map<String, Object> getRootAppendMap() {
        return mRootAppendMap;
    }

    public void setRootAppendMap(Map<String, Object> rootAppendMap) {
        this.mRootAppendMap = rootAppendMap;
    }

    public String getModifiedEventCode() {
        return mModifiedEventCode;
    }

    public void setModifiedEventCode(String modifiedEventCode) {
        this.mModifiedEventCode = modifiedEventCode;
    }

    public Boolean getShouldSkipBeaconReport() {
        return mShouldSkipBeaconReport;
    }

    public void setShouldSkipBeaconReport(Boolean shouldSkipBeaconReport) {
        this.mShouldSkipBeaconReport = shouldSkipBeaconReport;
    }

    public String getReportAppKey() {
        return mReportAppKey;
    }

    public boolean isImmediateWns() {
        return isImmediateWns;
    }

    public void setImmediateWns(boolean immediateWns) {
        isImmediateWns = immediateWns;
    }
}
