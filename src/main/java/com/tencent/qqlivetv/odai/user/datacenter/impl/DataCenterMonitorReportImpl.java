/*
 * Receives data-center performance records. reportEventProcessInfo handles the event-level record
 * first, then each trigger-process entry in list order. The private helpers turn timestamps and
 * event descriptions into strings suited to String-valued report maps.
 */
package com.tencent.qqlivetv.odai.user.datacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterMonitorReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventMonitorInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSubscribeDescription;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerAnsInfo;

import java.util.List;

/**
 * @Description: TV的业务数据性能上报
 */
public class DataCenterMonitorReportImpl implements IDataCenterMonitorReport {

    @Override
    public void reportEventProcessInfo(EventMonitorInfo eventMonitorInfo) {
        // A null record reports nothing. A null trigger list still lets the event-level record
        // through, because reportEventProcess has already run.
        if (eventMonitorInfo == null) {
            return;
        }
        reportEventProcess(eventMonitorInfo);
        List<EventMonitorInfo.EventTriggerProcessInfo> triggerProcessInfoList = eventMonitorInfo
                .getEventTriggerProcessInfoList();
        if (triggerProcessInfoList == null) {
            return;
        }
        for (EventMonitorInfo.EventTriggerProcessInfo triggerProcessInfo : triggerProcessInfoList) {
            reportTriggerProcess(eventMonitorInfo, triggerProcessInfo);
        }
    }


    @Override
    public void reportDSLTriggerAnsInfo(EventTriggerAnsInfo triggerAnsInfo) {

    }

    public void reportTriggerAns(EventTriggerAnsInfo triggerAnsInfo) {

    }

    public void reportEventProcess(EventMonitorInfo eventMonitorInfo) {

    }

    public void reportTriggerProcess(EventMonitorInfo eventMonitorInfo,
            EventMonitorInfo.EventTriggerProcessInfo eventTriggerProcessInfo) {

    }

    // 任一时间为 -1（未设置）或差值为负时返回 "-1"
    private String computeDuration(long start, long end) {
        if (start == -1L || end == -1L) {
            return "-1";
        }
        // Example: start 100 and end 250 give "150". Start 250 and end 100 give -150, which is
        // clamped to -1, so every bad case comes out as the single marker "-1".
        long duration = end - start;
        if (duration < 0) {
            duration = -1L;
        }
        return valueOf(duration);
    }

    private String valueOf(long value) {
        return String.valueOf(value);
    }

    private String getEventDescString(EventSubscribeDescription eventDesc) {
        // A null description gives an empty string. Otherwise the result is pageId#type#target,
        // joined with '#' in that order.
        if (eventDesc == null) {
            return "";
        }
        return eventDesc.getPageId() + "#" + eventDesc.getType() + "#" + eventDesc.getTarget();
    }

    public static void reportDataCenterError(String logStr) {

    }

}
