/*
 * Holds one event's page id, type, target and payload as given to the constructor, and returns
 * each unchanged through the AbsEvent getters.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;

/**
 * 记录每一次事件
 */
public class CommonEvent extends AbsEvent {
    private String mPageId;
    private String mType;
    private String mTarget;
    private Object mData;

    /**
     * The pipeline goes to the AbsEvent constructor, and the other four values are stored without
     * null checks, so any getter may return null.
     */
    public CommonEvent(String pageId, String type, String target, Object data, AbsEventPipeline pipeline) {
        super(pipeline);
        mPageId = pageId;
        mType = type;
        mTarget = target;
        mData = data;
    }

    @Override
    public String getEventPageId() {
        return mPageId;
    }

    @Override
    public String getEventType() {
        return mType;
    }

    @Override
    public String getEventTarget() {
        return mTarget;
    }

    @Override
    public Object getEventData() {
        return mData;
    }
}
