/*
 * Builds the JSON text frames sent over the debug link. Outgoing requests wrap a body of cmd and
 * data in an envelope whose category is "request". The single response form has category
 * "response", a body holding code 0, and the uuid at top level. The public key constants are also
 * used by the manager and handlers to read incoming frames.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 本地标签-调试-消息构建
 *
 */
class JSYDebugMessageBuilder {

    /**
     * Wire-protocol names. The manager and dispatcher read CATEGORY, BODY, UUID and CMD from
     * incoming frames using these same constants.
     */
    public static final String CATEGORY_REQUEST = "request";
    public static final String CATEGORY_RESPONSE = "response";
    public static final String CATEGORY = "category";
    public static final String CMD = "cmd";
    public static final String DATA = "data";
    public static final String BRAND = "brand";
    public static final String BODY = "body";
    public static final String CODE = "code";
    private static final String TEXT_LABEL = "text";
    public static final String CMD_LOG = "appendLog";
    public static final String CMD_APPEND_DEBUG_CONSOLE = "appendDebugConsole";
    public static final String CMD_CONNECTION_SUCCESS = "connectionSuccess";
    public static final String CMD_UPDATE_LOADED_RESOURCES = "updateLoadedResources";
    public static final String CMD_PUBLISH_TO_DEVICE = "publishToDevice";
    public static final String CMD_REVERT = "revert";
    private static final String LEVEL = "level";
    public static final String CONTENT = "content";
    private static final String ID = "id";
    private static final String VERSION = "version";
    public static final String UUID = "uuid";
    private static final String TYPE = "type";
    private static final String IS_TEMP = "isTemp";
    /**
     * Success code, the only response code built here.
     */
    private static final int OK = 0;

    /**
     * Example: DEBUG with text "hi" gives
     * {"category":"request","body":{"cmd":"appendLog","data":{"text":"hi","level":…}}}, where
     * level comes from getLevel.
     */
    public String buildLogMessage(JSYDebugMessageLevel debugLevel, String logText) {
        JsonObject bodyDataObj = new JsonObject();
        bodyDataObj.addProperty(TEXT_LABEL, logText);
        bodyDataObj.addProperty(LEVEL, debugLevel.getLevel());
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty(CMD, CMD_LOG);
        bodyObj.add(DATA, bodyDataObj);
        return buildRequestJsonObj(bodyObj).toString();
    }

    public String buildConnectionSuccessMessage() {
        JsonObject dataObj = new JsonObject();
        // The device brand from Build.BRAND is the only data field.
        dataObj.addProperty(BRAND, Build.BRAND);
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty(CMD, CMD_CONNECTION_SUCCESS);
        bodyObj.add(DATA, dataObj);
        return buildRequestJsonObj(bodyObj).toString();
    }

    public String buildDebugConsoleMessage(String consoleMessage) {
        JsonObject bodyDataObj = new JsonObject();
        bodyDataObj.addProperty(CONTENT, consoleMessage);
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty(CMD, CMD_APPEND_DEBUG_CONSOLE);
        bodyObj.add(DATA, bodyDataObj);
        return buildRequestJsonObj(bodyObj).toString();
    }

    /**
     * Each resource becomes an object with type, id, version and isTemp inside the content array.
     * An empty list gives an empty array.
     */
    public String buildUpdateResourcesMessage(List<JSYDebugResource> resourceList) {
        JsonArray bodyDataArr = new JsonArray();
        for (JSYDebugResource resource : resourceList) {
            JsonObject resourceObj = new JsonObject();
            resourceObj.addProperty(TYPE, resource.type);
            resourceObj.addProperty(ID, resource.id);
            resourceObj.addProperty(VERSION, resource.version);
            resourceObj.addProperty(IS_TEMP, resource.isTemp);
            bodyDataArr.add(resourceObj);
        }
        JsonObject bodyDataObj = new JsonObject();
        bodyDataObj.add(CONTENT, bodyDataArr);
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty(CMD, CMD_UPDATE_LOADED_RESOURCES);
        bodyObj.add(DATA, bodyDataObj);
        return buildRequestJsonObj(bodyObj).toString();
    }

    public String buildPublishToDeviceResponseMessage(String uuid) {
        return buildResponseJsonObj(uuid).toString();
    }

    /**
     * Shared envelope for outgoing requests; unlike responses, requests carry no uuid.
     */
    private JsonObject buildRequestJsonObj(JsonObject bodyObj) {
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty(CATEGORY, CATEGORY_REQUEST);
        requestObj.add(BODY, bodyObj);
        return requestObj;
    }

    /**
     * The uuid sits at top level beside category and body, the same place onMessage reads it from
     * incoming frames.
     */
    private JsonObject buildResponseJsonObj(String uuid) {
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty(CODE, OK);
        JsonObject responseObj = new JsonObject();
        responseObj.addProperty(CATEGORY, CATEGORY_RESPONSE);
        responseObj.add(BODY, bodyObj);
        responseObj.addProperty(UUID, uuid);
        return responseObj;
    }

}
