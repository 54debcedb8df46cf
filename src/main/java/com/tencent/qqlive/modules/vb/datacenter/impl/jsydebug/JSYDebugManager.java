/*
 * Keeps one WebSocket debug link between the app and a debug server. It connects to a stored host
 * address when debugging is enabled in the key-value store. connect opens the socket through a
 * shared OkHttp client, with this object as the listener. onOpen then records the socket, saves
 * host:port, marks the state CONNECTED, and sends a connection notice plus the resources gathered
 * from registered listeners. Incoming request or response envelopes go to the message dispatcher
 * with their uuid, and failures are reported to callbacks and retried on the main thread after
 * five seconds. Each send path in this class checks the main-process flag, the CONNECTED state and
 * a non-null socket, so anything sent while disconnected is dropped.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterKV;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.DSLEventTrigger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 本地标签-调试管理
 *
 */
public class JSYDebugManager extends WebSocketListener {

    private static final String KEY_JSY_DEBUG_CONNECT_URL = "jsy_debug_connect_url";
    private static final String KEY_JSY_DEBUG_ENABLE = "jsy_debug_enable";
    /**
     * Milliseconds, used as both the connect timeout and the ping interval of the shared client.
     */
    private static final int CONNECT_TIMEOUT_CONFIG = 5000;
    /**
     * Delay in milliseconds before reconnect retries after onFailure.
     */
    private static final int RETRY_INTERVAL = 5000;
    /**
     * Close status passed to every WebSocket.close here; 1000 is the protocol's normal-closure
     * code.
     */
    private static final int CLOSE_CODE = 1000;
    /**
     * Only a pipeline with exactly this id is kept by addPipeline; pipelines with any other id are
     * ignored.
     */
    private static final String GLOBAL_PIPELINE_ID = "GlobalPipeline";

    /**
     * Values held in mConnectionState and passed to callbacks; messages are sent only in
     * CONNECTED.
     */
    public static final int UNCONNECTED = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;

    /**
     * Assigned only in onOpen and never set back to null, so isConnected also checks
     * mConnectionState. connect closes it first when it is non-null.
     */
    private WebSocket mWebSocket;
    private JSYDebugMessageDispatcher mMessageDispatcher;
    private JSYDebugMessageBuilder mMessageBuilder;
    /**
     * Copy-on-write lists let callbacks and listeners be added or removed while a notify loop or
     * resource gathering iterates them.
     */
    private List<IJSYDebugResourceListener> mResourceListenerList = new CopyOnWriteArrayList<>();
    private List<JSYDebugCallback> mConnectCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Written only by notifyStateChanged, which also informs every callback.
     */
    private int mConnectionState = UNCONNECTED;
    private IDataCenterKV mKVImpl;
    private Handler mHandler;
    private String mConnectionUrl;
    private Gson mGson;
    /**
     * Changed through setIsMainProcess. While false, active, connect, disconnect, addPipeline and
     * every send method return at once.
     */
    private boolean mIsMainProcess = true;

    /**
     * 边侧回调
     */
    private IJSYDebugEdgeProxy mEdgeCallback;

    /**
     * Built lazily on the first connect and reused for all later connects and retries.
     */
    private OkHttpClient mHttpClient;

    /**
     * 全局事件管道
     */
    private AbsEventPipeline mGlobalPipeline;

    /**
     * 是否处于调试模式
     * false : 关闭
     * true : 开启
     */
    private boolean isDebugEnable;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that one-time construction thread-safe.
     */
    private static class SingletonHolder {
        private static final JSYDebugManager instance = new JSYDebugManager();
    }

    private JSYDebugManager() {
    }

    public static JSYDebugManager getInstance() {
        return JSYDebugManager.SingletonHolder.instance;
    }

    /**
     * 获取当前连接的url
     * @return null : 当前无连接
     *         other : 当前连接服务器url
     */
    public String getCurrentConnectionUrl() {
        // Set to host:port in onOpen and cleared only by disconnect, so after a close or failure
        // it still holds the last host.
        return mConnectionUrl;
    }

    /**
     * 初始化
     */
    public void active() {
        // Each early return stops activation: no KV store, debug flag off, or a non-main process.
        // isDebugEnable is cached before the process check, so it is set even in other processes.
        mKVImpl = DataCenterServiceProxy.getIDataCenterKV();
        if (mKVImpl == null) {
            return;
        }
        isDebugEnable = mKVImpl.getBoolean(KEY_JSY_DEBUG_ENABLE, false);
        if (!isDebugEnable) {
            return;
        }
        if (!mIsMainProcess) {
            return;
        }
        String srcUrl = mKVImpl.getString(KEY_JSY_DEBUG_CONNECT_URL, null);
        String websocketUrl = "ws://" + srcUrl;
        if (TextUtils.isEmpty(srcUrl)) {
            log("init() websocket url: " + websocketUrl);
            return;
        }
        connect(websocketUrl);
    }

    /**
     * 连接websocket
     */
    public void connect(String url) {
        if (!mIsMainProcess) {
            return;
        }
        // Closes the earlier socket so only one connection is live. That socket's onClosed later
        // arrives on this same listener and reports UNCONNECTED, unless the new socket has opened
        // by then, in which case it is ignored.
        if (mWebSocket != null) {
            mWebSocket.close(CLOSE_CODE, "重新连接，避免同时存在多个连接");
        }
        log("connect() start, websocket url:" + url);
        if (TextUtils.isEmpty(url)) {
            log("connect() fail, websocket url is empty");
            notifyConnectionError("websocket url is empty");
            return;
        }

        // Request.Builder.url throws on malformed URLs or unsupported schemes, and the catch below
        // reports UNCONNECTED plus the message. newWebSocket returns at once, and the outcome
        // arrives later through onOpen or onFailure.
        try {
            Request request = new Request.Builder().url(url).build();
            OkHttpClient httpClient = getOkHttpClient();
            // CONNECTING is set before the call is queued, so that onOpen, onClosed or onFailure,
            // which may come at once on OkHttp's thread, replace it.
            notifyStateChanged(CONNECTING);
            httpClient.newWebSocket(request, this);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyStateChanged(UNCONNECTED);
            notifyConnectionError(e.getMessage());
        }
    }

    private OkHttpClient getOkHttpClient() {
        if (mHttpClient == null) {
            // Pings every 5 s make a silent dead link surface as onFailure, which in turn triggers
            // reconnect.
            mHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_CONFIG, TimeUnit.MILLISECONDS)
                    .pingInterval(CONNECT_TIMEOUT_CONFIG, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mHttpClient;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (!mIsMainProcess) {
            return;
        }
        // Persisting false stops active from reconnecting on the next start. Clearing the stored
        // address below stops reconnect from scheduling further retries, and a retry already
        // queued is removed.
        if (mKVImpl != null) {
            mKVImpl.put(KEY_JSY_DEBUG_ENABLE, false);
        }
        isDebugEnable = false;
        log("disconnect()");
        clearWebsocketServerInfo();
        getHandler().removeCallbacksAndMessages(null);
        if (mWebSocket == null) {
            return;
        }
        // Graceful close; OkHttp then calls onClosing and onClosed, and onClosed sets UNCONNECTED.
        mWebSocket.close(CLOSE_CODE, null);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        HttpUrl httpUrl = response.request().url();
        mConnectionUrl = httpUrl.host() + ":" + httpUrl.port();
        log("onOpen() " + mConnectionUrl);
        mWebSocket = webSocket;
        // The dispatcher gets the same socket so its handlers can reply directly.
        getMessageDispatcher().setWebSocket(webSocket);
        saveWebsocketServerInfo(mConnectionUrl);
        // CONNECTED must be set before the two sends below, because isConnected would drop them
        // otherwise.
        notifyStateChanged(CONNECTED);
        if (mKVImpl != null) {
            mKVImpl.put(KEY_JSY_DEBUG_ENABLE, true);
        }
        isDebugEnable = true;
        // Runs before any other send on this connection and creates mMessageBuilder through
        // getMessageBuilder; the other send methods read that field directly.
        sendConnectedMessage();
        sendUpdateResourcesMessage();

    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        log("onMessage() text:" + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // Expects an envelope with category, uuid and body, and ignores it if the category is
            // neither request nor response or the body is missing. Malformed JSON, a missing uuid
            // or a non-object body throw and are swallowed by the catch.
            JsonObject reqJsonObj = getGson().fromJson(text, JsonObject.class);
            JsonElement categoryJsonElement = reqJsonObj.get(JSYDebugMessageBuilder.CATEGORY);
            if (categoryJsonElement == null) {
                return;
            }
            String categoryStr = categoryJsonElement.getAsString();
            if (!(JSYDebugMessageBuilder.CATEGORY_REQUEST.equals(categoryStr)
                    || JSYDebugMessageBuilder.CATEGORY_RESPONSE.equals(categoryStr))) {
                return;
            }
            JsonElement bodyJsonElement = reqJsonObj.get(JSYDebugMessageBuilder.BODY);
            if (bodyJsonElement == null) {
                return;
            }
            String uuidStr = reqJsonObj.get(JSYDebugMessageBuilder.UUID).getAsString();
            JsonObject bodyJsonObj = bodyJsonElement.getAsJsonObject();
            // The dispatcher was created by getMessageDispatcher in onOpen and holds this
            // connection's socket.
            mMessageDispatcher.dispatch(uuidStr, bodyJsonObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // Binary frames are logged and otherwise ignored.
        log("onMessage() bytes:" + bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        log("onClosing() code:" + code + ", reason:" + reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        log("onClosed() code:" + code + ", reason:" + reason);
        // A socket that connect replaced is ignored once the new one has opened.
        if (mConnectionState == CONNECTED && webSocket != mWebSocket) {
            return;
        }
        // Unlike onFailure, a normal close schedules no reconnect.
        notifyStateChanged(UNCONNECTED);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        String exceptionMessage = t.getMessage();
        log("onFailure() desc:" + exceptionMessage + " url:" + mConnectionUrl);
        // As in onClosed, a replaced socket's failure neither changes the state nor reconnects.
        if (mConnectionState == CONNECTED && webSocket != mWebSocket) {
            return;
        }
        notifyStateChanged(UNCONNECTED);
        notifyConnectionError(t.getMessage());
        // Each failed attempt that reaches onFailure schedules another one, so retries repeat
        // every RETRY_INTERVAL while an address is stored. disconnect removes the address and the
        // queued retry to end the loop.
        reconnect();
    }

    private void reconnect() {
        if (mKVImpl != null) {
            // An empty or missing stored address ends retrying here.
            String srcUrl = mKVImpl.getString(KEY_JSY_DEBUG_CONNECT_URL, "");
            String websocketUrl = "ws://" + srcUrl;
            if (TextUtils.isEmpty(srcUrl)) {
                return;
            }
            // Posted to the main looper, so the retry runs on the main thread 5000 ms later rather
            // than on the OkHttp callback thread.
            getHandler().postDelayed(() -> connect(websocketUrl), RETRY_INTERVAL);
        }
    }

    /**
     * 添加连接状态/控制台log回调
     */
    public void addCallback(JSYDebugCallback callback) {
        // Duplicates are allowed, so a callback added twice is notified twice; removeCallback
        // drops one occurrence.
        mConnectCallbackList.add(callback);
    }

    /**
     * 移除连接状态/控制台log回调
     */
    public void removeCallback(JSYDebugCallback callback) {
        mConnectCallbackList.remove(callback);
    }

    /**
     * 获取连接状态
     *
     * @return UNCONNECTED CONNECTING CONNECTED中的一种
     */
    public int getState() {
        return mConnectionState;
    }

    /**
     * 发送Debug级别日志
     *
     * @param text 日志文本
     */
    public void sendDebugLog(String text) {
        sendLog(JSYDebugMessageLevel.DEBUG, text);
    }

    /**
     * 发送Info级别日志
     *
     * @param text 日志文本
     */
    public void sendInfoLog(String text) {
        sendLog(JSYDebugMessageLevel.INFO, text);
    }

    /**
     * 发送Warn级别日志
     *
     * @param text 日志文本
     */
    public void sendWarnLog(String text) {
        sendLog(JSYDebugMessageLevel.WARN, text);
    }

    /**
     * 发送Error级别日志
     *
     * @param text 日志文本
     */
    public void sendErrorLog(String text) {
        sendLog(JSYDebugMessageLevel.ERROR, text);
    }

    /**
     * Empty text is dropped. Log level and text are wrapped by the builder into an appendLog
     * request.
     */
    private void sendLog(JSYDebugMessageLevel level, String text) {
        if (!mIsMainProcess) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String message = mMessageBuilder.buildLogMessage(level, text);
        sendWebsocketMessage(message);
    }

    /**
     * 发送连接成功通知
     */
    public void sendConnectedMessage() {
        if (!mIsMainProcess) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        String successMessage = getMessageBuilder().buildConnectionSuccessMessage();
        log("onOpen() send connection success, message :" + successMessage);
        sendWebsocketMessage(successMessage);
    }

    /**
     * 发送Debug控制台输出
     *
     * @param text 日志文本
     */
    public void sendDebugConsoleMessage(String text) {
        if (!mIsMainProcess) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String message = mMessageBuilder.buildDebugConsoleMessage(text);
        sendWebsocketMessage(message);
    }

    /**
     * 发送更新资源消息
     */
    public void sendUpdateResourcesMessage() {
        if (!mIsMainProcess) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        // Concatenates each listener's list in registration order. Every listener must return a
        // non-null list, because addAll throws on null.
        List<JSYDebugResource> resources = new ArrayList<>();
        for (IJSYDebugResourceListener listener : mResourceListenerList) {
            List<JSYDebugResource> resourceList = listener.getResourceList();
            resources.addAll(resourceList);
        }
        String message = mMessageBuilder.buildUpdateResourcesMessage(resources);
        sendWebsocketMessage(message);
    }

    /**
     * 发送成功响应
     *
     * @param uuid 当前websocket请求唯一ID
     */
    public void sendSuccessResponse(String uuid) {
        if (!mIsMainProcess) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        // The reply carries category response, code 0 and the request's uuid so it pairs with the
        // request being answered.
        String message = mMessageBuilder.buildPublishToDeviceResponseMessage(uuid);
        sendWebsocketMessage(message);
    }

    private void notifyConnectionError(String errorMessage) {
        for (JSYDebugCallback callback : mConnectCallbackList) {
            callback.onConnectionError(errorMessage);
        }
    }

    private void notifyStateChanged(int state) {
        // The state is stored before callbacks run, so a callback that calls getState sees the new
        // value.
        this.mConnectionState = state;
        for (JSYDebugCallback callback : mConnectCallbackList) {
            callback.onConnectionStateChanged(state);
        }
    }

    private boolean isConnected() {
        // Both checks are needed because mWebSocket stays non-null after a close or failure.
        return mWebSocket != null && mConnectionState == CONNECTED;
    }

    private void saveWebsocketServerInfo(String connectionServerUrl) {
        if (mKVImpl != null) {
            mKVImpl.put(KEY_JSY_DEBUG_CONNECT_URL, connectionServerUrl);
        }
    }

    private void clearWebsocketServerInfo() {
        mConnectionUrl = null;
        if (mKVImpl != null) {
            mKVImpl.remove(KEY_JSY_DEBUG_CONNECT_URL);
        }
    }

    private void log(String msg) {
        Log.d("JSYDebugManager", msg);
    }

    /**
     * Read from storage by active, set true in onOpen and false by disconnect.
     */
    public boolean isJsyDebugEnable() {
        return isDebugEnable;
    }

    private JSYDebugMessageDispatcher getMessageDispatcher() {
        if (mMessageDispatcher == null) {
            mMessageDispatcher = new JSYDebugMessageDispatcher();
        }
        return mMessageDispatcher;
    }

    private JSYDebugMessageBuilder getMessageBuilder() {
        if (mMessageBuilder == null) {
            mMessageBuilder = new JSYDebugMessageBuilder();
        }
        return mMessageBuilder;
    }

    private Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    private Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so reconnect callbacks run on the main thread.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 添加资源监听者
     */
    public void addResourceListener(IJSYDebugResourceListener listener) {
        mResourceListenerList.add(listener);
    }

    /**
     * 添加事件管道
     */
    public void addPipeline(AbsEventPipeline pipeline) {
        // Only the GlobalPipeline is kept, and only while debugging is on. It receives one trigger
        // per temporary file listed by the download handler, with version "temp-" plus the
        // resource version, so version 3 becomes "temp-3".
        if (!mIsMainProcess) {
            return;
        }
        if (!isDebugEnable) {
            return;
        }
        if (pipeline == null) {
            return;
        }
        if (GLOBAL_PIPELINE_ID.equals(pipeline.getPipelineId())) {
            this.mGlobalPipeline = pipeline;
            List<JSYDebugResource> jsyDebugResources = JSYDebugDownloadHandler.getTempTriggerFilePathList();
            if (jsyDebugResources == null || jsyDebugResources.isEmpty()) {
                return;
            }
            for (JSYDebugResource jsyDebugResource : jsyDebugResources) {
                byte[] fileByte = null;
                try {
                    // If reading fails, the stack trace is printed and the trigger is still built,
                    // with null script bytes.
                    fileByte = JSYDebugFileAssistant.getFileBytes(jsyDebugResource.path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DSLEventTrigger dslEventTrigger = new DSLEventTriggerBuilder()
                        .withEventTriggerId(jsyDebugResource.id)
                        .withDSLScriptBytes(fileByte)
                        .withDSLVersion("temp-" + jsyDebugResource.version)
                        .notLazyInit()
                        .build();
                // Triggers are added only here, when the global pipeline is registered; files
                // downloaded afterwards are not added by this method.
                mGlobalPipeline.addEventTrigger(dslEventTrigger);
            }
        }
    }

    /**
     * 获取全局Pipeline
     */
    public AbsEventPipeline getGlobalPipeline() {
        return this.mGlobalPipeline;
    }

    private void sendWebsocketMessage(String message) {
        if (!mIsMainProcess) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        // Final gate shared by all send methods; the dispatcher's own send skips these checks.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        mWebSocket.send(message);
    }

    public void setIsMainProcess(boolean isMainProcess) {
        // Set this before active; once false, connecting, sending and addPipeline have no effect.
        mIsMainProcess = isMainProcess;
    }

    /**
     * 设置边侧proxy模型
     */
    public void setEdgeCallback(IJSYDebugEdgeProxy callback) {
        this.mEdgeCallback = callback;
    }

    /**
     * 重新加载边侧模型
     */
    public void reloadEdgeModel(String modelId) {
        // Copied to a local so a concurrent setEdgeCallback cannot change it between the null
        // check and the call.
        IJSYDebugEdgeProxy edgeCallback = mEdgeCallback;
        if (edgeCallback != null) {
            edgeCallback.reloadModel(modelId);
        }
    }
}
