/*
 * Base for event triggers. Each trigger has an id and a DSL or NATIVE type, carries the set of
 * event subscriptions it declares, and lets subclasses handle each event through processEvent,
 * which reports the outcome as a DataCenterError. An EventTriggerAnsInfo is created once from the
 * id in the constructor. Equality and hash code use only the id and the type, so two triggers of
 * the same class with the same id and type count as one in sets and maps.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSubscribeDescription;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerAnsInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 事件解释器的抽象层
 */
public abstract class AbsDSLEventTrigger {
    private String mEventTriggerId;
    private EventTriggerType mEventTriggerType;
    protected Set<EventSubscribeDescription> mSubscribeEventDescSet = new HashSet<>();
    private EventTriggerAnsInfo mEventTriggerAnsInfo;

    public AbsDSLEventTrigger(String eventTriggerId, EventTriggerType type, Set<EventSubscribeDescription> eventSubscribeDescList) {
        mEventTriggerId = eventTriggerId;
        mEventTriggerType = type;
        mEventTriggerAnsInfo = new EventTriggerAnsInfo(mEventTriggerId);
        // The given descriptions are copied into this trigger's own HashSet, so later changes to
        // the caller's set are not seen here. Entries that are equal as EventSubscribeDescription
        // objects collapse into one.
        mSubscribeEventDescSet.addAll(eventSubscribeDescList);
    }

    public String getEventTriggerId() {
        return mEventTriggerId;
    }

    public Set<EventSubscribeDescription> getSubscribeEventDescSet() {
        return mSubscribeEventDescSet;
    }

    public EventTriggerType getEventTriggerType() {
        return mEventTriggerType;
    }

    public EventTriggerAnsInfo getEventTriggerAnsInfo() {
        return mEventTriggerAnsInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbsDSLEventTrigger that = (AbsDSLEventTrigger) o;
        return mEventTriggerId.equals(that.mEventTriggerId) && mEventTriggerType == that.mEventTriggerType;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{mEventTriggerId, mEventTriggerType});
    }

    /**
     * 处理传入的事件
     *
     * @param event 要处理的事件
     */
    public abstract DataCenterError processEvent(AbsEvent event);

    public abstract String getEventTriggerVersion();

    public enum EventTriggerType {
        DSL,
        NATIVE
    }


}
