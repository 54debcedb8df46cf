/*
 * Initializes the data center at most once: the synchronized init wraps the given config, which
 * may be null, in a DataCenterServiceInitConfig and passes it to DataCenterInitTask. The flag is
 * set only after that call returns, so an init that throws can be tried again.
 */
package com.tencent.qqlive.modules.vb.datacenter.service;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitTask;

public class DataCenterServiceInitTask {
    private static volatile boolean sIsInit = false;

    public static synchronized void init(DataCenterInitConfig initConfig) {
        if (sIsInit) {
            return;
        }

        DataCenterServiceInitConfig config = new DataCenterServiceInitConfig(initConfig);
        DataCenterInitTask.init(config);
        sIsInit = true;
    }
}
