/*
 * Forwards monitor info to the host's IDataCenterMonitorReport and does nothing when none is set.
 * Both methods look the proxy up on every call instead of caching it, so they use whatever
 * getMonitorReportProxy returns at that moment.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterMonitorReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventMonitorInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerAnsInfo;

/**
 * 性能监控上报，交给宿主的 IDataCenterMonitorReport；宿主未设置时不上报
 */
public class DataCenterMonitorReport {

    public static void reportEventProcessInfo(EventMonitorInfo eventMonitorInfo) {
        IDataCenterMonitorReport report = DataCenterServiceProxy.getMonitorReportProxy();
        // A null proxy drops the info; nothing is kept for later.
        if (report != null) {
            report.reportEventProcessInfo(eventMonitorInfo);
        }
    }

    public static void reportDSLTriggerAnsInfo(EventTriggerAnsInfo triggerAnsInfo) {
        IDataCenterMonitorReport report = DataCenterServiceProxy.getMonitorReportProxy();
        if (report != null) {
            report.reportDSLTriggerAnsInfo(triggerAnsInfo);
        }
    }
}
