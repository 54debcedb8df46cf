/*
 * Bridges the JSYDebugManager singleton to IJSYDebugger. Connect, disconnect and URL queries go
 * straight to the manager, and the manager's connection events go to the Callback the caller set.
 * Each instance registers itself with the manager in its constructor.
 */
package com.tencent.qqlivetv.odai;

import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugCallback;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;
import com.tencent.qqlivetv.odai.debug.IJSYDebugger;

public class AIDebugger implements IJSYDebugger, JSYDebugCallback {
    private Callback mCallback;

    public AIDebugger() {
        JSYDebugManager.getInstance().addCallback(this);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void connect(String serverUrl) {
        JSYDebugManager.getInstance().connect(serverUrl);
    }

    public void disconnect() {
        JSYDebugManager.getInstance().disconnect();
    }

    public String getCurrentConnectionUrl() {
        return JSYDebugManager.getInstance().getCurrentConnectionUrl();
    }

    @Override
    public void onConnectionStateChanged(int newState) {
        // The field is read once into a local so the null check and the call see the same
        // callback; events that arrive before a callback is set are dropped.
        Callback callback = mCallback;
        if (callback != null) {
            callback.onConnectionStateChanged(newState);
        }
    }

    @Override
    public void onConnectionError(String error) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onConnectionError(error);
        }
    }
}
