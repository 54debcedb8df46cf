/*
 * Supplies device and app facts to the data center by passing each query to the TV app's helper
 * utilities. The device type is always reported as unknown and the model as null. Network state
 * comes from two connectivity checks made in a fixed order.
 */
package com.tencent.qqlivetv.odai.user.datacenter.impl;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.modules.vb.datacenter.impl.DeviceType;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDeviceInfo;

/**
 * @Description: 电视端的设备信息的实现
 */
public class DataCenterDeviceInfoImpl implements IDataCenterDeviceInfo {

    protected static final long INFO_UNKNOWN = 0;

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.UnKnown;
    }

    @Override
    public int getAppVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    @Override
    public String getAppVersionName() {
        return AppUtils.getAppVersionName();
    }

    @Override
    public String getAppQIMEI36() {
        return DeviceHelper.getTvQIMEI36();
    }

    @Override
    public NetWorkState getNetWorkState() {
        // The availability check comes first, so a device with no network returns NO_NET before
        // Wi-Fi is ever tested. Any available connection for which the Wi-Fi check fails reports
        // UNKNOWN.
        if (!NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext())) {
            return NetWorkState.NO_NET;
        } else {
            if (NetworkUtils.isWifiAvailable(ApplicationConfig.getAppContext())) {
                return NetWorkState.WIFI;
            } else {
                return NetWorkState.UNKNOWN;
            }

        }
    }

    @Override
    public long getDeviceMemory() {
        return TvProcessUtils.getTotalMemory();
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public int getCpuNums() {
        return TvProcessUtils.getCPUNumCores();
    }
}
