/*
 * Host hook that takes a rule-engine report; DSLTriggerReport.report returns its boolean
 * unchanged.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLReportInfo;

/**
 * 描述： 规则引擎触发上报接口
 */
public interface IDSLTriggerReport {

    boolean report(DSLReportInfo info);
}
