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
    public static AbsDataCenterInitConfig mProxy;
    private static Context mContext;
    private static IDataCenterDeviceInfo mDataCenterProxy;
    private static IDataCenterLog mLogProxy;
    private static IDataCenterMonitorReport mReport;
    private static IDataCenterThread mThreadService;
    private static IDataCenterKV mKVProxy;
    private static IDSLTriggerReport mTriggerReportProxy;

    /**
     * Swapping the config does not clear services already cached from the earlier one, so they
     * keep being returned.
     */
    public static void setProxy(AbsDataCenterInitConfig vbDataCenterProxy) {
        mProxy = vbDataCenterProxy;
    }

    /**
     * The context follows the same caching rule as every other getter: it is fetched once and kept
     * once non-null.
     */
    public static Context getContext(){
        if (mContext == null && mProxy != null) {
            mContext = mProxy.getContext();
        }
        return mContext;
    }

    /**
     * 获取deviceInfo接口
     * @return IDataCenterDeviceInfo
     */
    public static IDataCenterDeviceInfo getDeviceInfoProxy(){
        if (mDataCenterProxy == null && mProxy != null) {
            mDataCenterProxy = mProxy.getDeviceInfoProxy();
        }
        return mDataCenterProxy;
    }

    /**
     * 获取monitorReport接口
     * @return IDataCenterMonitorReport
     */
    public static IDataCenterMonitorReport getMonitorReportProxy(){
        if (mReport == null && mProxy != null) {
            mReport = mProxy.getMonitorReportProxy();
        }
        return mReport;
    }

    /**
     * 获取TriggerReport接口
     * @return IDSLTriggerReport
     */
    public static IDSLTriggerReport getTriggerReportProxy(){
        if (mTriggerReportProxy == null && mProxy != null) {
            mTriggerReportProxy = mProxy.getTriggerReportProxy();
        }
        return mTriggerReportProxy;
    }

    /**
     * DataCenterLog calls this on every log line. While it returns null, logging falls back to
     * android.util.Log.
     */
    public static IDataCenterLog getIDataCenterLog(){
        if (mLogProxy == null && mProxy != null) {
            mLogProxy = mProxy.getLogProxy();
        }
        return mLogProxy;
    }

    public static IDataCenterThread getThreadProxy() {
        if (mThreadService == null && mProxy != null) {
            mThreadService = mProxy.getThreadProxy();
        }
        return mThreadService;
    }

    public static IDataCenterKV getIDataCenterKV() {
        if (mKVProxy == null && mProxy != null) {
            mKVProxy = mProxy.getKVProxy();
        }
        return mKVProxy;
    }
}
