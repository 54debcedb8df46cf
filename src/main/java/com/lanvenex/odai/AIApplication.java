/*
 * Application subclass whose onCreate starts the on-device AI singleton with a factory bound to
 * this application.
 */
package com.lanvenex.odai;

import android.app.Application;

import com.tencent.qqlivetv.odai.AIFactory;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;

public class AIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OnDeviceAI.getInstance().initAI(new AIFactory(this));
    }
}
