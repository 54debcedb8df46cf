/*
 * Outgoing text channel of the debug connection.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

/**
 * 调试连接的发送通道
 */
public interface IJSYDebugWebsocket {

    void send(String text);
}
