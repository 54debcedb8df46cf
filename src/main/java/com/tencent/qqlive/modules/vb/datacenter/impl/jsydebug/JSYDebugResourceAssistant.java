/*
 * Builds debug resource listings from two sources: every interpreter held in a map of sets, and
 * the native triggers in a set. Both methods return a new list and leave path unset.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.IDebugDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.AbsDSLEventTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 调试资源列表的生成：脚本解释器与原生触发器
 */
public class JSYDebugResourceAssistant {

    /**
     * Map keys are ignored and each interpreter in each set gives one entry, so an interpreter
     * stored under two keys is listed twice; an empty map gives an empty list, and a null map
     * throws NullPointerException.
     */
    public static List<JSYDebugResource> getDSLResourceList(Map<String, Set<AbsDSLInterpreter>> interpreterMap) {
        List<JSYDebugResource> resources = new ArrayList<>();
        for (Set<AbsDSLInterpreter> interpreters : interpreterMap.values()) {
            for (AbsDSLInterpreter interpreter : interpreters) {
                JSYDebugResource resource = new JSYDebugResource();
                resource.id = interpreter.getInterpreterId();
                resource.type = interpreter.getInterpreterType();
                resource.version = interpreter.getVersion();
                // Only interpreters that implement IDebugDSLInterpreter can be marked temporary;
                // all others get false.
                resource.isTemp = interpreter instanceof IDebugDSLInterpreter
                        && ((IDebugDSLInterpreter) interpreter).isTemp();
                resources.add(resource);
            }
        }
        return resources;
    }

    public static List<JSYDebugResource> getNativeTriggerResourceList(Set<AbsDSLEventTrigger> triggers) {
        List<JSYDebugResource> resources = new ArrayList<>();
        for (AbsDSLEventTrigger trigger : triggers) {
            // Non-native triggers are skipped, so a set with none gives an empty list.
            if (trigger.getEventTriggerType() != AbsDSLEventTrigger.EventTriggerType.NATIVE) {
                continue;
            }
            JSYDebugResource resource = new JSYDebugResource();
            resource.id = trigger.getEventTriggerId();
            // The type is fixed text here, and isTemp keeps its default of false.
            resource.type = "NativeTrigger";
            resource.version = trigger.getEventTriggerVersion();
            resources.add(resource);
        }
        return resources;
    }
}
