/*
 * Routes incoming bodies by their cmd field. publishToDevice goes to the download handler and
 * revert to the revert handler, each receiving the uuid and the whole body; other commands are
 * ignored. It also acts as the handlers' send channel, writing to the socket the manager passes in
 * from onOpen.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import com.google.gson.JsonObject;

import okhttp3.WebSocket;

/**
 * 本地标签-调试-消息转发
 *
 */
public class JSYDebugMessageDispatcher implements IJSYDebugWebsocket {

    private WebSocket mWebSocket;
    private JSYDebugMessageBuilder mMessageBuilder = new JSYDebugMessageBuilder();
    private JSYDebugDownloadHandler mDownloadHandler = new JSYDebugDownloadHandler(this);
    private JSYDebugRevertHandler mRevertHandler = new JSYDebugRevertHandler(mMessageBuilder, this);

    public void setWebSocket(WebSocket webSocket) {
        this.mWebSocket = webSocket;
    }

    public void dispatch(String uuid, JsonObject bodyObject) {
        // A body without cmd throws here; the catch in the manager's onMessage absorbs it.
        String cmd = bodyObject.get(JSYDebugMessageBuilder.CMD).getAsString();
        if (JSYDebugMessageBuilder.CMD_PUBLISH_TO_DEVICE.equals(cmd)) {
            mDownloadHandler.downloadResource(uuid, bodyObject);
        } else if (JSYDebugMessageBuilder.CMD_REVERT.equals(cmd)) {
            mRevertHandler.revertResource(uuid, bodyObject);
        }
    }

    @Override
    public void send(String text) {
        // Until setWebSocket is called, sends are dropped silently.
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.send(text);
    }
}
