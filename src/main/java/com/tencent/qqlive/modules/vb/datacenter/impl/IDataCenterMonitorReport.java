/*
 * Host hook that receives event processing monitor info and rule trigger result info;
 * DataCenterMonitorReport forwards both to it when one is set.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventMonitorInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerAnsInfo;

/**
 * 描述： 数据中心性能监控上报接口
 */
public interface IDataCenterMonitorReport {

    void reportEventProcessInfo(EventMonitorInfo eventMonitorInfo);

    void reportDSLTriggerAnsInfo(EventTriggerAnsInfo triggerAnsInfo);
}
