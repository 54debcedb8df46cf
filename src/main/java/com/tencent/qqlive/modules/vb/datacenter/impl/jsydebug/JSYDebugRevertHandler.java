/*
 * Undoes debug resources on the device when the server sends a revert command. It validates id,
 * type and isTemp from the body's data, then reverts the matching interpreters on the calling
 * thread. Downloaded files are deleted on an IO thread, and a success response is sent. Progress
 * and errors are reported as console text frames through the dispatcher's socket.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.InterpreterFactory;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerParser;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.IDebugDSLInterpreter;

import java.io.File;
import java.util.Set;

/**
 * 本地标签-调试-回退
 *
 */
public class JSYDebugRevertHandler {

    private JSYDebugMessageBuilder mMessageBuilder;
    private IJSYDebugWebsocket mDebugWebsocket;

    public JSYDebugRevertHandler(JSYDebugMessageBuilder messageBuilder, IJSYDebugWebsocket debugWebsocket) {
        mMessageBuilder = messageBuilder;
        mDebugWebsocket = debugWebsocket;
    }

    void revertResource(String uuid, JsonObject jsonObject) {
        JsonElement dataJsonElement = jsonObject.get(JSYDebugMessageBuilder.DATA);
        if (dataJsonElement == null) {
            // A missing data field is reported to the console, and no response is sent.
            sendMessageToVSCodeDebugConsole("回退失败，协议data字段为空");
            return;
        }
        JsonObject dataJsonObject = dataJsonElement.getAsJsonObject();
        // A missing id or type is refused by the empty check below; a missing isTemp throws, and
        // the manager's onMessage catch absorbs it.
        String id = dataJsonObject.has("id") ? dataJsonObject.get("id").getAsString() : null;
        String type = dataJsonObject.has("type") ? dataJsonObject.get("type").getAsString() : null;
        boolean isTemp = dataJsonObject.get("isTemp").getAsBoolean();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            sendMessageToVSCodeDebugConsole(type + "[" + id + "] " + "回退失败，资源id和type不能为空");
            return;
        }
        // Only these three types are accepted; anything else is reported and nothing is reverted.
        if (!("Trigger".equals(type)
                || "Interpreter".equals(type)
                || "Edge".equals(type)
        )
        ) {
            sendMessageToVSCodeDebugConsole(type + "[" + id + "] " + "回退失败，资源类型错误");
            return;
        }

        sendMessageToVSCodeDebugConsole(type + "[" + id + "] " + "开始回退");
        if ("Edge".equals(type)) {
            // Edge reverts both the trigger form and the interpreter form of the same id, then
            // deletes all three resource directories.
            revertTrigger(id, isTemp);
            revertInterpreter(id, isTemp);
            // Deletion and the edge model reload run on an IO thread; the completion message and
            // success reply below are sent without waiting for them.
            DataCenterServiceProxy.getThreadProxy().execInIOThread(() -> {
                deleteResource(id, "Edge");
                deleteResource(id, "Trigger");
                deleteResource(id, "Interpreter");
                JSYDebugManager.getInstance().reloadEdgeModel(id);
            });
        } else if ("Trigger".equals(type)) {
            revertTrigger(id, isTemp);
            DataCenterServiceProxy.getThreadProxy().execInIOThread(() -> {
                deleteResource(id, "Trigger");
            });
        } else {
            revertInterpreter(id, isTemp);
            DataCenterServiceProxy.getThreadProxy().execInIOThread(() -> {
                deleteResource(id, "Interpreter");
            });
        }
        sendMessageToVSCodeDebugConsole(type + "[" + id + "]" + " " + "完成回退");
        JSYDebugManager.getInstance().sendSuccessResponse(uuid);

    }

    /**
     * A trigger id X maps to interpreters X_subscribe and X_consumer, so trigger "t1" reverts
     * t1_subscribe and t1_consumer.
     */
    private void revertTrigger(String id, boolean isTemp) {
        revertInterpreter(id + EventTriggerParser.SUFFIX_SUBSCRIBE, isTemp);
        revertInterpreter(id + EventTriggerParser.SUFFIX_CONSUMER, isTemp);
    }

    private void revertInterpreter(String id, boolean isTemp) {
        // Only interpreters implementing IDebugDSLInterpreter are reverted. Each non-empty set
        // re-sends the resource list, so one Edge revert can send it up to three times.
        Set<AbsDSLInterpreter> absDSLInterpreters = InterpreterFactory.findInterpreterSet(id);
        if (absDSLInterpreters == null || absDSLInterpreters.isEmpty()) {
            return;
        }
        for (AbsDSLInterpreter absDSLInterpreter : absDSLInterpreters) {
            if (!(absDSLInterpreter instanceof IDebugDSLInterpreter)) {
                continue;
            }
            IDebugDSLInterpreter iDebugDSLInterpreter = (IDebugDSLInterpreter) absDSLInterpreter;
            iDebugDSLInterpreter.revert(isTemp);
        }
        //刷新资源列表
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
    }

    private void deleteResource(String id, String type) {
        // The id must be a single file-name segment; empty, ".", ".." or "a/b" are rejected and
        // nothing is deleted.
        if (!isSingleNameSegment(id)) {
            return;
        }
        File delDir = new File(JSYDebugDownloadHandler.getDownloadDir(id, type));
        JSYDebugFileAssistant.deleteFile(delDir);
    }

    private static boolean isSingleNameSegment(String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    private void sendMessageToVSCodeDebugConsole(String message) {
        mDebugWebsocket.send(mMessageBuilder.buildDebugConsoleMessage(message));
    }

}
