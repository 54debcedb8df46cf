/*
 * Forwards a script-triggered report to the host's IDSLTriggerReport and returns its result.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDSLTriggerReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLReportInfo;

/**
 * 脚本触发的上报，交给宿主的 IDSLTriggerReport；宿主未设置时返回 false
 */
public class DSLTriggerReport {

    public static boolean report(DSLReportInfo reportInfo) {
        IDSLTriggerReport report = DataCenterServiceProxy.getTriggerReportProxy();
        // The && short-circuits, so with no host proxy report is never called and the result is
        // false.
        return report != null && report.report(reportInfo);
    }
}
