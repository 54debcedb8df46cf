/*
 * Receives debug connection state changes as int codes, and error messages.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

/**
 * 调试连接状态回调
 */
public interface JSYDebugCallback {

    void onConnectionStateChanged(int newState);

    void onConnectionError(String error);
}
