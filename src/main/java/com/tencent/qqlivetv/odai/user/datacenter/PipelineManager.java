/*
 * Lazily builds and caches the single global async event pipeline from DataCenterServiceHolder's
 * service. getGlobalPipeline is synchronized, so concurrent first callers create the pipeline only
 * once.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipelineConfig;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDataCenterConstant;

public class PipelineManager {
    /**
     * This fixed timeout matches DataCenterConfig's default queue timeout but is not read from the
     * config.
     */
    private static final long DEFAULT_QUEUE_TIMEOUT = 50;
    private static EventAsyncPipeline mGlobalPipeline;
    public synchronized static EventAsyncPipeline getGlobalPipeline() {
        if (null == mGlobalPipeline) {
            mGlobalPipeline = createGlobalAsyncPipeline();
        }
        return mGlobalPipeline;
    }

    private static EventAsyncPipeline createGlobalAsyncPipeline() {
        // 只有主进程有xTrace
        final boolean isInMainProcess = ProcessUtils.isInMainProcess();
        final EventAsyncPipelineConfig.Builder configBuilder = new EventAsyncPipelineConfig.Builder();
        // Only in the main process does the pipeline wait for the XTraceTrigger; other processes
        // build it without a waiting trigger.
        if (isInMainProcess) {
            configBuilder.setPipelineWaitingTriggerId(VideoDataCenterConstant.TRIGGER_XTRACE);
        }
        final EventAsyncPipelineConfig config = configBuilder
                .setPipelineId(VideoDataCenterConstant.GLOBAL_PIPELINE_ID)
                .setQueueTimeOut(DEFAULT_QUEUE_TIMEOUT)
                .build();
        return (EventAsyncPipeline) DataCenterServiceHolder.getInstance().createAsyncPipeline(config);
    }
}
