/*
 * Base class for pipeline events. Each event holds a token that gives its sequence number, and an
 * EventMonitorInfo that records its creation and push timestamps and its pipeline id. Events sort
 * by sequence number. Subclasses supply target, type and page id, and may override getEventData.
 * The KEY_ constants name these fields as string keys.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;

public abstract class AbsEvent implements Comparable<AbsEvent>  {

    public static final String KEY_CREATE_TS = "createTs";

    public static final String KEY_PUSH_TS = "pushTs";

    public static final String KEY_SEQ_NUM = "seqNum";

    public static final String KEY_DATA = "data";

    public static final String KEY_TARGET = "target";

    public static final String KEY_TYPE = "type";

    public static final String KEY_PAGE_ID = "pageId";

    public static final String SUBSCRIBE_ALL = "*";

    public static final String SUBSCRIBE_DEFAULT = "dc_default";

    /**
     * Stays null when the pipeline passed in is null. getSeqNum, and therefore compareTo, then
     * throw NullPointerException until setToken supplies a token.
     */
    private EventToken mToken;

    private final EventMonitorInfo mEventMonitorInfo = new EventMonitorInfo();

    public AbsEvent(AbsEventPipeline absEventPipeline, EventToken token) {
        // Called before the null check, so the creation time is recorded even when the pipeline is
        // missing.
        mEventMonitorInfo.onCreateEvent();
        if (absEventPipeline != null) {
            // The supplied token is stored only with a non-null pipeline, so a null pipeline
            // discards even a valid token.
            mToken = token;
            mEventMonitorInfo.setPipelineId(absEventPipeline.getPipelineId());
        }else {
            DataCenterLog.e(DataCenterLog.TAG_EVENT, "pipeline is null");
        }
    }

    public AbsEvent(AbsEventPipeline absEventPipeline) {
        mEventMonitorInfo.onCreateEvent();
        if (absEventPipeline != null) {
            // Draws a fresh token from the pipeline's own generator, which numbers the event.
            mToken = absEventPipeline.getTokenGenerator().createToken();
            mEventMonitorInfo.setPipelineId(absEventPipeline.getPipelineId());
        }else {
            DataCenterLog.e(DataCenterLog.TAG_EVENT, "pipeline is null");
        }
    }

    public EventToken getEventToken() {
        return mToken;
    }

    public void setToken(EventToken token) {
        this.mToken = token;
    }

    public EventMonitorInfo getEventMonitorInfo() {
        return mEventMonitorInfo;
    }

    public long getSeqNum() {
        return mToken.getSequenceNum();
    }

    public long getCreateTs() {
        return mEventMonitorInfo.getCreateEventTimeStamp();
    }

    public long getPushTs() {
        return mEventMonitorInfo.getPushTimeStamp();
    }

    public abstract String getEventTarget();

    public abstract String getEventType();

    public abstract String getEventPageId();

    /**
     * 返回事件数据，默认直接返回自己
     */
    public Object getEventData() {
        return this;
    }

    @Override
    public int compareTo(AbsEvent event) {
        // Never returns 0. For sequence numbers 3 and 5 the result is -1, for 5 and 3 it is 1, and
        // for 5 and 5 it is 1. Events are therefore never treated as equal, and a TreeSet keeps
        // both events when their numbers match.
        return getSeqNum() < event.getSeqNum() ? -1 : 1;
    }
}
