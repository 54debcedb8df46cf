/*
 * Pipeline that handles each event on the thread that pushes it, recording the push in the event's
 * monitor info before processing.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Description:同步事件处理管道，事件在推送的线程中立即处理
 */
public class EventSyncPipeline extends AbsEventPipeline {

    /**
     * A null config and an empty id both fall back to a random UUID, so the pipeline id is never
     * empty.
     */
    public EventSyncPipeline(EventSyncPipelineConfig config) {
        if (config != null) {
            mPipelineId = config.getPipelineId();
        }
        if (TextUtils.isEmpty(mPipelineId)) {
            mPipelineId = UUID.randomUUID().toString();
        }
    }

    @Override
    void onEvent(AbsEvent absEvent) {
        // true marks the sync pipeline
        absEvent.getEventMonitorInfo().onPushed(true, absEvent.getSeqNum());
        processEvent(absEvent);
    }
}
