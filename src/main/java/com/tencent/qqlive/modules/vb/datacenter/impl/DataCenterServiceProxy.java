/*
 * Holds the host's AbsDataCenterInitConfig and pulls each service from it lazily: the context,
 * device info, monitor report, trigger report, log, thread and KV services. Each one is cached in
 * a static field on its first non-null result. setProxy must be called first; until then every
 * getter returns null. A null answer from the config is not cached, so the config is asked again
 * on the next call.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.content.Context;

/**
 * 描述： 数据中心服务代理
 */
public class DataCenterServiceProxy {

    /**
     * Source for every lazily resolved service below. It is null until setProxy runs.
     */
    public static AbsDataCenterInitConfig sProxy;
    private static Context sContext;
    private static IDataCenterDeviceInfo sDeviceInfoProxy;
    private static IDataCenterLog sLogProxy;
    private static IDataCenterMonitorReport sMonitorReportProxy;
    private static IDataCenterThread sThreadProxy;
    private static IDataCenterKV sKVProxy;
    private static IDSLTriggerReport sTriggerReportProxy;

    /**
     * Swapping the config does not clear services already cached from the earlier one, so they
     * keep being returned.
     */
    public static void setProxy(AbsDataCenterInitConfig vbDataCenterProxy) {
        sProxy = vbDataCenterProxy;
    }

    /**
     * The context follows the same caching rule as every other getter: it is fetched once and kept
     * once non-null.
     */
    public static Context getContext(){
        if (sContext == null && sProxy != null) {
            sContext = sProxy.getContext();
        }
        return sContext;
    }

    /**
     * 获取deviceInfo接口
     * @return IDataCenterDeviceInfo
     */
    public static IDataCenterDeviceInfo getDeviceInfoProxy(){
        if (sDeviceInfoProxy == null && sProxy != null) {
            sDeviceInfoProxy = sProxy.getDeviceInfoProxy();
        }
        return sDeviceInfoProxy;
    }

    /**
     * 获取monitorReport接口
     * @return IDataCenterMonitorReport
     */
    public static IDataCenterMonitorReport getMonitorReportProxy(){
        if (sMonitorReportProxy == null && sProxy != null) {
            sMonitorReportProxy = sProxy.getMonitorReportProxy();
        }
        return sMonitorReportProxy;
    }

    /**
     * 获取TriggerReport接口
     * @return IDSLTriggerReport
     */
    public static IDSLTriggerReport getTriggerReportProxy(){
        if (sTriggerReportProxy == null && sProxy != null) {
            sTriggerReportProxy = sProxy.getTriggerReportProxy();
        }
        return sTriggerReportProxy;
    }

    /**
     * DataCenterLog calls this on every log line. While it returns null, logging falls back to
     * android.util.Log.
     */
    public static IDataCenterLog getIDataCenterLog(){
        if (sLogProxy == null && sProxy != null) {
            sLogProxy = sProxy.getLogProxy();
        }
        return sLogProxy;
    }

    public static IDataCenterThread getThreadProxy() {
        if (sThreadProxy == null && sProxy != null) {
            sThreadProxy = sProxy.getThreadProxy();
        }
        return sThreadProxy;
    }

    public static IDataCenterKV getIDataCenterKV() {
        if (sKVProxy == null && sProxy != null) {
            sKVProxy = sProxy.getKVProxy();
        }
        return sKVProxy;
    }
}
