/*
 * Device and app facts the host reports to the data center: device type, app version, network
 * state, memory, model and CPU count.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

/**
 * 描述： 数据中心设备信息接口
 */
public interface IDataCenterDeviceInfo {

    /**
     * 网络状态，DSL 中取值为枚举序号减1
     */
    enum NetWorkState {
        /**
         * By the rule above, UNKNOWN becomes -1, NO_NET 0 and WIFI 1 in the DSL.
         */
        UNKNOWN,
        NO_NET,
        WIFI
    }

    DeviceType getDeviceType();

    int getAppVersionCode();

    String getAppVersionName();

    String getAppQIMEI36();

    NetWorkState getNetWorkState();

    long getDeviceMemory();

    String getDeviceModel();

    int getCpuNums();
}
