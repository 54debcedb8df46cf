/*
 * Lists the services and settings the host must supply for the data center: an Android context,
 * proxies for device info, reports, database, log, key-value storage and threads, a table list as
 * a JSON string, and two flags.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.content.Context;

/**
 * 描述： 数据中心初始化配置，宿主通过它提供数据中心依赖的各项服务
 */
public abstract class AbsDataCenterInitConfig {

    public abstract Context getContext();

    public abstract IDataCenterDeviceInfo getDeviceInfoProxy();

    public abstract IDSLTriggerReport getTriggerReportProxy();

    public abstract IDataCenterMonitorReport getMonitorReportProxy();

    public abstract IDataCenterDataBase getDatabaseProxy();

    public abstract IDataCenterLog getLogProxy();

    public abstract IDataCenterKV getKVProxy();

    public abstract IDataCenterThread getThreadProxy();

    public abstract String getTableListJson();

    public abstract boolean isDatabaseEnable();

    public abstract boolean isMainProcess();
}
