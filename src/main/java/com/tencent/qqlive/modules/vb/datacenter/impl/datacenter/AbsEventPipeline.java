/*
 * Holds the event triggers registered with one pipeline and hands each pushed event to every
 * trigger whose subscription matches it. addEventTrigger checks the trigger type, parses DSL
 * triggers and then rejects any subscription whose page id, type and target are all "*", before
 * storing the trigger in the trigger map; then it asks the debug manager to resend resources.
 * push stamps the event's monitor info with a page/type/target description and passes the event
 * to the subclass's onEvent; processEvent looks up the matching triggers and runs them one by one,
 * recording progress and errors in that monitor info. The debug listeners read and rewrite the
 * same trigger map.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitTask;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.InterpreterFactory;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.AbsDSLEventTrigger;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.DSLEventTrigger;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.monitor.EventPipelineMonitor;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugResourceListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugSubscribeListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugResourceAssistant;

import java.util.Set;

/**
 * 事件管道，承载事件流的管道
 **/

public abstract class AbsEventPipeline {

    /**
     * One parser serves every DSL trigger added to this pipeline; ansDSLEventTrigger sets its
     * debug subscribe listener before each parse.
     */
    private final EventTriggerParser mEventTriggerParser = new EventTriggerParser();
    /**
     * Single trigger store, looked up by trigger id and by event; add, update, remove,
     * processEvent and both debug listeners all work on this map.
     */
    private final EventTriggerMap mSubscribeMap = new EventTriggerMap();
    private final EventPipelineMonitor mEventPipelineMonitor = EventPipelineMonitor.getInstance();

    // 事件标识生成器
    private final EventTokenGenerator mTokenGenerator = new EventTokenGenerator();

    /**
     * Not assigned in this class, so it is whatever subclasses set; it appears only in log text
     * and getPipelineId.
     */
    protected String mPipelineId;

    /**
     * The trigger is fetched before removeTrigger because the removal would drop the only
     * reference; it is then re-added under the description set the debugger supplied, replacing
     * its old subscriptions.
     */
    private final IJSYDebugSubscribeListener mDebugSubscribeListener = (triggerId, descriptionSet) -> {
        // 调试的情况下, 移除后再添加
        AbsDSLEventTrigger trigger = mSubscribeMap.getTrigger(triggerId);
        mSubscribeMap.removeTrigger(triggerId);
        mSubscribeMap.addTrigger(trigger, descriptionSet);
    };

    public AbsEventPipeline(){
        // mResourceListener is declared below the constructor, but field initializers run before
        // the constructor body, so the listener registered here is never null.
        JSYDebugManager.getInstance().addResourceListener(mResourceListener);
    }

    /**
     * Gives the debug tool a native-trigger resource list built from whatever triggers the map
     * holds when it is asked.
     */
    IJSYDebugResourceListener mResourceListener = () ->
            JSYDebugResourceAssistant.getNativeTriggerResourceList(mSubscribeMap.getTriggerSet());

    /**
     * 添加事件解释器
     *
     * @param trigger 解释器
     */
    public DataCenterError addEventTrigger(AbsDSLEventTrigger trigger) {
        // The type check runs first so that a null trigger returns 10006 before
        // isInvalidTriggerInfo dereferences it; its log line names no id then. Both failures use
        // code 10006 and differ only in the message.
        if (isInvalidTriggerType(trigger)) {
            // 检查 EventTrigger 类型是否合法
            logI("管道：" + mPipelineId + ", 添加解释器：" + (trigger == null ? null : trigger.getEventTriggerId()) + "失败，类型不支持");
            return new DataCenterError(DataCenterError.ERROR_INVALID_TRIGGER_TYPE, "EventTrigger 类型不支持");
        }

        // 如果是脚本解释器, 进行语法解析
        if (trigger.getEventTriggerType() == AbsDSLEventTrigger.EventTriggerType.DSL) {
            DataCenterError error = ansDSLEventTrigger((DSLEventTrigger) trigger);
            if (!DataCenterError.hasNoError(error)) {
                return error;
            }
        }

        // A script trigger's subscriptions exist only once its subscribe script has run above.
        if (isInvalidTriggerInfo(trigger)) {
            // 不允许解释器订阅为全部 *
            logI("管道：" + mPipelineId + ", 添加解释器：" + trigger.getEventTriggerId() + "失败，订阅信息不能全部为*");
            return new DataCenterError(DataCenterError.ERROR_INVALID_TRIGGER_TYPE, "订阅信息不能全部为*");
        }

        // Builds one "pageId,type,target" line per subscription, used only for the log.
        StringBuilder eventSubscribeSetDescBuilder = new StringBuilder();
        for (EventSubscribeDescription description : trigger.getSubscribeEventDescSet()) {
            eventSubscribeSetDescBuilder.append(description.getPageId()).append(",").append(description.getType()).append(",").append(description.getTarget()).append("\n");
        }
        logI("管道：" + mPipelineId + ", 添加解释器：" + trigger.getEventTriggerId() + "成功, 数据中心是否初始化：" + DataCenterInitTask.isInit() + "\n" + "订阅信息：" + "\n" + eventSubscribeSetDescBuilder);
        mSubscribeMap.addTrigger(trigger);
        // 全部结束时，发送更新资源消息
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();

        return new DataCenterError(DataCenterError.CODE_OK);
    }

    /**
     * Null trigger returns 10007 and a trigger id not in the map returns 10008; otherwise the
     * subscriptions are replaced and 0 is returned.
     */
    public DataCenterError updateEventTrigger(AbsDSLEventTrigger trigger, Set<EventSubscribeDescription> descriptionSet) {
        if (trigger == null) {
            logI("管道：" + mPipelineId + ", 更新解释器失败，解释器为空");
            return new DataCenterError(DataCenterError.ERROR_UPDATE_TRIGGER_IS_NULL, "EventTrigger 为空");
        }
        if (!mSubscribeMap.isTriggerExists(trigger.getEventTriggerId())) {
            logI("管道：" + mPipelineId + ", 更新解释器失败，解释器未添加");
            return new DataCenterError(DataCenterError.ERROR_UPDATE_TRIGGER_NOT_EXIST, "EventTrigger 未添加");
        }

        // The trigger's own set is cleared and refilled in place so it holds the same descriptions
        // that the map is given below.
        if (trigger.getSubscribeEventDescSet() != null) {
            trigger.getSubscribeEventDescSet().clear();
            trigger.getSubscribeEventDescSet().addAll(descriptionSet);
        }

        // Removing before adding drops the entries under the old descriptions instead of leaving
        // them beside the new ones.
        mSubscribeMap.removeTrigger(trigger.getEventTriggerId());
        mSubscribeMap.addTrigger(trigger, descriptionSet);

        StringBuilder eventSubscribeSetDescBuilder = new StringBuilder();
        for (EventSubscribeDescription description : trigger.getSubscribeEventDescSet()) {
            eventSubscribeSetDescBuilder.append(description.getPageId()).append(",").append(description.getType()).append(",").append(description.getTarget()).append("\n");
        }
        logI("管道：" + mPipelineId + ", 更新解释器：" + trigger.getEventTriggerId() + " 成功" + "\n" + "订阅信息：" + "\n" + eventSubscribeSetDescBuilder);
        return new DataCenterError(DataCenterError.CODE_OK);
    }

    /**
     * The analysis info gets the script version and is reported to the monitor even when parsing
     * failed; the parser's error is returned unchanged.
     */
    private DataCenterError ansDSLEventTrigger (DSLEventTrigger trigger) {
        // DSL trigger
        mEventTriggerParser.setDebugSubscribeListener(mDebugSubscribeListener);
        DataCenterError error = mEventTriggerParser.parseEventTrigger(trigger);
        EventTriggerAnsInfo info = trigger.getEventTriggerAnsInfo();
        info.setDSLVersion(trigger.getEventTriggerVersion());
        mEventPipelineMonitor.onEventTriggerAnsFinish(info);
        return error;
    }

    /**
     * Null events are dropped silently; the description is set before onEvent so all later
     * processing can read it.
     */
    public void push(final AbsEvent event) {
        if (event == null) {
            return;
        }

        setEventDesc(event);
        onEvent(event);
    }

    /**
     * 给事件赋页面标识
     */
    private void setEventDesc(AbsEvent event) {
        String pageId = event.getEventPageId();
        String type = event.getEventType();
        String target = event.getEventTarget();

        // For example, an event with page "home", type "click" and target "btn" gets the
        // description (home, click, btn).
        EventSubscribeDescription eventDesc = new EventSubscribeDescription(pageId, type, target);

        event.getEventMonitorInfo().setEventDesc(eventDesc);
    }


    /**
     * 删除事件解释器
     *
     * @param eventTriggerId 解释器id
     */
    public void removeEventTrigger(String eventTriggerId) {
        logD("管道：" + mPipelineId + " ,删除解释器:" + eventTriggerId);
        mSubscribeMap.removeTrigger(eventTriggerId);
        // Interpreters stored under the id plus a suffix go too: removing "t1" also removes
        // "t1_subscribe" and "t1_consumer".
        InterpreterFactory.removeInterpreter(eventTriggerId + EventTriggerParser.SUFFIX_SUBSCRIBE);
        InterpreterFactory.removeInterpreter(eventTriggerId + EventTriggerParser.SUFFIX_CONSUMER);

        // 触发资源回传给调试端
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
    }

    /**
     * With no matching trigger it returns before onStartProcess, so the monitor records no
     * processing for the event.
     */
    protected void processEvent(AbsEvent event) {
        Set<AbsDSLEventTrigger> triggerSet = mSubscribeMap.findTriggerSet(event);
        if (triggerSet == null || triggerSet.isEmpty()) {
            return;
        }

        EventMonitorInfo eventMonitorInfo = event.getEventMonitorInfo();
        eventMonitorInfo.onStartProcess();

        for (AbsDSLEventTrigger trigger : triggerSet) {
            // 每个解释器分别调用进行解释
            long start = System.currentTimeMillis();
            // The start time is taken whether or not debugging is on; only the log lines depend on
            // it.
            if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                logD("管道：" + mPipelineId +" 开始消费事件, 触发器:" + trigger.getEventTriggerId() + ", 页面id:" + event.getEventPageId() + ", 类型:" + event.getEventType() + ", 目标元素:" + event.getEventTarget() + ", 序号:" + event.getSeqNum());
            }
            eventMonitorInfo.onEventTriggerProcess(trigger, mPipelineId);
            // Each trigger runs between onEventTriggerProcess and onEventTriggerProcessFinish; an
            // error is logged and the loop moves on to the next trigger.
            DataCenterError error = trigger.processEvent(event);
            if (!DataCenterError.hasNoError(error)) {
                DataCenterLog.e(DataCenterLog.TAG_DATA_CENTER, error.getMessage());
            }
            eventMonitorInfo.onEventTriggerProcessFinish(error);

            if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                logD("管道：" + mPipelineId + " 结束消费事件, 触发器:" + trigger.getEventTriggerId() + ", 页面id:" + event.getEventPageId() + ", 类型:" + event.getEventType() + ", 目标元素:" + event.getEventTarget() + ", 序号:" + event.getSeqNum() + ", 处理耗时:" + (System.currentTimeMillis() - start) + "ms");
            }
        }

        eventMonitorInfo.onProcessFinish();
        mEventPipelineMonitor.onEventProcessFinish(eventMonitorInfo);
    }

    /**
     * Package-private abstract, so only classes in this package can implement how a pushed event
     * is delivered.
     */
    abstract void onEvent(AbsEvent event);

    /**
     * 检查 EventTrigger 类型是否合法
     *
     * @param trigger EventTrigger
     * @return true: 不合法; false: 合法
     */
    private boolean isInvalidTriggerType(AbsDSLEventTrigger trigger) {
        // Only DSL and NATIVE are accepted; a null trigger or a null type counts as invalid.
        return trigger == null || trigger.getEventTriggerType() == null
                || (trigger.getEventTriggerType() != AbsDSLEventTrigger.EventTriggerType.DSL
                && trigger.getEventTriggerType() != AbsDSLEventTrigger.EventTriggerType.NATIVE);
    }

    /**
     * Invalid only if a single description has all three fields equal to "*"; ("*", "*", "btn")
     * passes, and an empty set is valid.
     */
    private boolean isInvalidTriggerInfo(AbsDSLEventTrigger trigger) {
        Set<EventSubscribeDescription> eventSubscribeDescriptionSet = trigger.getSubscribeEventDescSet();
        boolean isInvalid = false;
        for (EventSubscribeDescription eventSubscribeDescription : eventSubscribeDescriptionSet) {
            String pageId = eventSubscribeDescription.getPageId();
            String eventType = eventSubscribeDescription.getType();
            String eventTarget = eventSubscribeDescription.getTarget();

            if (AbsEvent.SUBSCRIBE_ALL.equals(pageId) && AbsEvent.SUBSCRIBE_ALL.equals(eventType) && AbsEvent.SUBSCRIBE_ALL.equals(eventTarget)) {
                //不允许页面id、事件类型、事件目标元素id全部为*
                isInvalid = true;
                break;
            }
        }
        return isInvalid;
    }

    EventTokenGenerator getTokenGenerator() {
        return mTokenGenerator;
    }

    public String getPipelineId() {
        return mPipelineId;
    }

    private void logI(String msg) {
        DataCenterLog.i(DataCenterLog.TAG_TRIGGER, msg);
    }

    private void logD(String msg) {
        DataCenterLog.d(DataCenterLog.TAG_TRIGGER, msg);
    }

}
