/*
 * Lazily creates one shared DataCenterService using double-checked locking; the volatile field
 * lets other threads see the fully built instance.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.service.DataCenterService;

public class DataCenterServiceHolder {
    private volatile static DataCenterService mService;

    private DataCenterServiceHolder() {

    }

    public static DataCenterService getInstance() {
        if (mService == null) {
            synchronized (DataCenterService.class) {
                if (mService == null) {
                    mService = new DataCenterService();
                }
            }
        }
        return mService;
    }
}
