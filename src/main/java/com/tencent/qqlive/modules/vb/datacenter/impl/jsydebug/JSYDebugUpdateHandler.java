/*
 * Deploys a debug script file onto the interpreters registered under an id and reports each
 * outcome as a debug console message. update reads the file, prefixes the version with "temp-" or
 * "dev-", then dispatches on type. An "Interpreter" updates the interpreters for the id directly.
 * A "Trigger" is parsed into subscribe and consumer parts, each deployed under a suffixed id, and
 * for temp deploys the trigger is rebuilt in the global pipeline. Every message goes through
 * sendMessage, which sends over the websocket when one is set and always writes a debug log.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.InterpreterFactory;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerParser;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.IDebugDSLInterpreter;

import java.io.IOException;
import java.util.Set;

class JSYDebugUpdateHandler {

    /**
     * May be null; sendMessage then only logs.
     */
    IJSYDebugWebsocket mDebugWebsocket;
    JSYDebugMessageBuilder mMessageBuilder = new JSYDebugMessageBuilder();

    public JSYDebugUpdateHandler(IJSYDebugWebsocket debugWebsocket) {
        this.mDebugWebsocket = debugWebsocket;
    }

    public void update(String id, String type, String version, boolean isTemp, String filePath) {
        byte[] bytes;
        try {
            bytes = JSYDebugFileAssistant.getFileBytes(filePath);
        } catch (IOException e) {
            sendMessage("更新失败, 文件读取异常, id:" + id + ", type:" + type + ", version:" + version + ", file path:" + filePath);
            e.printStackTrace();
            return;
        }

        // For version "3" and isTemp true this gives "temp-3". A type other than "Interpreter" or
        // "Trigger" does nothing past the file read and sends no message.
        version = (isTemp ? "temp-" : "dev-") + version;
        if ("Interpreter".equals(type)) {
            updateInterpreter(id, version, bytes);
        } else if ("Trigger".equals(type)) {
            updateTrigger(id, version, isTemp, bytes);
        }
    }

    private void updateTrigger(String id, String version, boolean isTemp, byte[] bytes) {
        EventTriggerParser.DataCenterDSLBytesInfo dslBytesInfo;
        try {
            dslBytesInfo = EventTriggerParser.parseDSLBytesInfo(bytes);
        } catch (DataCenterError e) {
            sendMessage("Trigger [" + id + "] 部署失败，脚本文件解析错误，请检查脚本内容");
            return;
        }

        byte[] subscribeBytes = dslBytesInfo.getSubscribeBytes();
        // The two parts go to separate interpreter ids, for example "a_subscribe" and "a_consumer"
        // for id "a". Each call reports its own result.
        updateInterpreter(id + EventTriggerParser.SUFFIX_SUBSCRIBE, version, subscribeBytes);

        byte[] consumerBytes = dslBytesInfo.getConsumerBytes();
        updateInterpreter(id + EventTriggerParser.SUFFIX_CONSUMER, version, consumerBytes);

        AbsEventPipeline globalPipeline = JSYDebugManager.getInstance().getGlobalPipeline();
        // Only temp deploys touch the pipeline, and only when the debug manager holds one. The old
        // trigger with this id is removed before a new one is added, built from the full unsplit
        // script bytes. version already carries its prefix, so a version of "3" is "temp-3" here.
        if (isTemp && globalPipeline != null) {
            globalPipeline.removeEventTrigger(id);
            globalPipeline.addEventTrigger(new DSLEventTriggerBuilder()
                    .withEventTriggerId(id)
                    .withDSLScriptBytes(bytes)
                    .withDSLVersion(version)
                    .build());
        }
    }

    private void updateInterpreter(String id, String version, byte[] bytes) {
        Set<AbsDSLInterpreter> interpreterSet = InterpreterFactory.findInterpreterSet(id);
        // With no interpreters registered under the id, completion is still reported, but no
        // resource update message is sent.
        if (interpreterSet == null) {
            sendMessage("Interpreter [" + id + "] 部署完成，版本:" + version);
            return;
        }
        for (AbsDSLInterpreter interpreter : interpreterSet) {
            // An interpreter that does not implement the debug interface gets a failure message,
            // and the loop moves on to the rest.
            if (!(interpreter instanceof IDebugDSLInterpreter)) {
                sendMessage("Interpreter [" + id + "] 部署失败，类型错误");
                continue;
            }
            IDebugDSLInterpreter debugDSLInterpreter = (IDebugDSLInterpreter) interpreter;
            try {
                debugDSLInterpreter.updateDebugInterpreter(version, bytes);
            } catch (DataCenterError e) {
                e.printStackTrace();
                sendMessage("Interpreter [" + id + "] 部署失败，版本:" + version + "\n异常原因:" + e.getErrorMsg());
            }
        }
        // The completion message is sent after the loop even when some interpreters reported
        // failure above.
        sendMessage("Interpreter [" + id + "] 部署完成，版本:" + version);

        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
    }

    private void sendMessage(String message) {
        if (mDebugWebsocket != null) {
            mDebugWebsocket.send(mMessageBuilder.buildDebugConsoleMessage(message));
        }
        DataCenterLog.d(DataCenterLog.TAG_DEBUG, message);
    }



}
