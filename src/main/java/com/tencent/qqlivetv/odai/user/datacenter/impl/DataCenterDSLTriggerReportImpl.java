/*
 * Takes a rule-engine match result and forwards it as an event. It first checks the info and its
 * event key, then writes the report type into the parameters. Types 0 to 2 go to
 * Reporter.reportEvent and type 3 goes to DataCenter.push. The method returns true only when the
 * event was handed on.
 */
package com.tencent.qqlivetv.odai.user.datacenter.impl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.IDSLTriggerReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLReportInfo;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenter;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenterReporter;
import com.tencent.qqlivetv.odai.user.edge.report.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 规则引擎匹配事件触发的普通上报实现
 */
public class DataCenterDSLTriggerReportImpl implements IDSLTriggerReport {

    /*****************************
     * 大同上报通道 Start
     ******************************/
    /**
     * 走信标上报
     */
    public static final int TYPE_DATONG_WITH_BEACON = 0;
    /**
     * 走RTB上报
     */
    public static final int TYPE_DATONG_WITH_RTB    = 1;
    /**
     * 走VRTB上报
     */
    public static final int TYPE_DATONG_WITH_VRTB   = 2;
    /**
     * 不走RTB等渠道上报，只是本地引擎内部使用
     */
    public static final int TYPE_DATONG_WITHOUT_CHANNEL = 3;

    /*****************************
     * 大同上报通道 End
     ******************************/

    @Override
    public boolean report(DSLReportInfo info) {
        // A null info or an empty event key is rejected before any parameters are touched, so
        // nothing is sent.
        if (info == null) {
            return false;
        }
        String eventKey = info.getEventKey();
        if (TextUtils.isEmpty(eventKey)) {
            return false;
        }
        int reportType = info.getReportType();
        Map<String, Object> parameters = info.getEventParams();
        // A missing parameter map is replaced by a new one so that the channel entry can always be
        // added.
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        // 将上报渠道设置到上报参数中
        parameters.put(DataCenterReporter.KEY_REPORT_CHANNEL, reportType);
        // For example, type 2 goes to Reporter, type 3 goes to DataCenter, and type 5 returns
        // false. In that last case the channel key has already been written into the map taken
        // from info.
        switch (reportType) {
            case TYPE_DATONG_WITH_BEACON:
            case TYPE_DATONG_WITH_RTB:
            case TYPE_DATONG_WITH_VRTB:
                Reporter.reportEvent(eventKey, parameters);
                break;
            case TYPE_DATONG_WITHOUT_CHANNEL:
                DataCenter.push(eventKey, parameters);
                break;
            default:
                return false;
        }

        return true;
    }
}
