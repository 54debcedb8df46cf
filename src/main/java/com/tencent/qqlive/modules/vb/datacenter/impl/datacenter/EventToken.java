/*
 * Immutable holder of an event's sequence number, set once at construction.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

/**
 * 事件标识：事件在管道中的序号
 */
public class EventToken {
    private final long mSequenceNum;

    public EventToken(long sequenceNum) {
        mSequenceNum = sequenceNum;
    }

    public long getSequenceNum() {
        return mSequenceNum;
    }
}
