/*
 * OnDeviceAI factory that builds a new debugger, data center or model center on each call, passing
 * the stored Application to the last two.
 */
package com.tencent.qqlivetv.odai;

import android.app.Application;

import com.tencent.qqlivetv.odai.api.IDataCenter;
import com.tencent.qqlivetv.odai.api.IModelCenter;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;
import com.tencent.qqlivetv.odai.debug.IJSYDebugger;
import com.tencent.qqlivetv.odai.model.ModelCenter;

public class AIFactory implements OnDeviceAI.Factory {
    private final Application mApplication;

    public AIFactory(Application application) {
        mApplication = application;
    }

    public IJSYDebugger createDebugger() {
        return new AIDebugger();
    }

    /**
     * Each call builds a new AIDataCenter, which initialises DataCenter and adds the reporter
     * again.
     */
    public IDataCenter createDataCenter() {
        return new AIDataCenter(mApplication);
    }

    public IModelCenter createModelCenter() {
        return new ModelCenter(mApplication);
    }
}
