package com.tencent.qqlivetv.odai.debug;

/**
 * The link to a JSY debug server that pushes scripts and packages to the device.
 */
public interface IJSYDebugger {
    void setCallback(Callback callback);

    void connect(String serverUrl);

    void disconnect();

    String getCurrentConnectionUrl();

    interface Callback {
        void onConnectionStateChanged(int newState);

        void onConnectionError(String error);
    }
}
