/*
 * Event trigger driven by a DSL script. It is constructed with an empty subscription set and only
 * its script settings. The consumer interpreter, the consumer DSLScript and the subscription set
 * are supplied afterwards through setters. processEvent needs both consumer pieces in place: it
 * writes the event into the script's memory space, then runs the interpreter, and returns any
 * DataCenterError that the run throws.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSubscribeDescription;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLScript;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.EventTriggerScript;

import java.util.HashSet;
import java.util.Set;

/**
 * DSL动态解释器
 */
public class DSLEventTrigger extends AbsDSLEventTrigger {
    // 事件触发脚本
    private final EventTriggerScript mEventTriggerScript;
    // 事件消费解释器
    private AbsDSLInterpreter mConsumerInterpreter;
    // 订阅解释器
    private AbsDSLInterpreter mSubscribeInterpreter;
    // 消费解释器的Script
    private DSLScript mConsumerScript;

    public DSLEventTrigger(String eventTriggerId, EventTriggerScript eventTriggerScript) {
        super(eventTriggerId, EventTriggerType.DSL, new HashSet<>());
        mEventTriggerScript = eventTriggerScript;
    }

    public EventTriggerScript getEventTriggerScript() {
        return mEventTriggerScript;
    }

    @Override
    public DataCenterError processEvent(AbsEvent event) {
        // Read into a local once, so the null check and the setEvent call use the same script even
        // if setConsumerScript runs in between.
        DSLScript consumerScript = mConsumerScript;
        if (consumerScript != null && mConsumerInterpreter != null) {
            // Written before run is called, since run takes no arguments through which the event
            // could be passed.
            consumerScript.setEvent(event);
            // 运行解释器的Script
            try {
                mConsumerInterpreter.run();
            } catch (DataCenterError e) {
                log("解释器:" + getEventTriggerId() + ", 运行失败，错误码：" + e.getErrorCode() + "，错误信息:" + e.getErrorMsg());
                e.printStackTrace();
                return e;
            }
            // Code 0 is returned when run completes without throwing.
            return new DataCenterError(DataCenterError.CODE_OK);
        } else {
            String errorMsg = "解释器:" + getEventTriggerId() + ", 跳过运行，解释器为空或DSLInfo错误";
            log(errorMsg);
            // Code 10002 is returned when the consumer script or the consumer interpreter has not
            // been set.
            return new DataCenterError(DataCenterError.ERROR_CODE_EVENT_TRIGGER_DSL_ARGUMENT, errorMsg);
        }
    }

    public void setSubscribeEventDescSet(Set<EventSubscribeDescription> eventSubscribeDescSet) {
        // Replaces the base set with the caller's own instance instead of copying into it, so the
        // trigger then shares that set with the caller.
        mSubscribeEventDescSet = eventSubscribeDescSet;
    }

    public AbsDSLInterpreter getSubscribeInterpreter() {
        return mSubscribeInterpreter;
    }

    public void setSubscribeInterpreter(AbsDSLInterpreter subscribeInterpreter) {
        this.mSubscribeInterpreter = subscribeInterpreter;
    }

    public AbsDSLInterpreter getConsumerInterpreter() {
        return mConsumerInterpreter;
    }

    public void setConsumerInterpreter(AbsDSLInterpreter consumerInterpreter) {
        this.mConsumerInterpreter = consumerInterpreter;
    }

    @Override
    public String getEventTriggerVersion() {
        return mEventTriggerScript.getVersion();
    }

    public void setConsumerScript(DSLScript consumerScript) {
        this.mConsumerScript = consumerScript;
    }

    private void log(String desc) {
        DataCenterLog.d(DataCenterLog.TAG_INTERPRETER, desc);
    }

}
