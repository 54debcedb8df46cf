/*
 * Lazily builds one process-wide async event pipeline through the IDataCenterService that RAFT
 * provides, using the global pipeline id and a queue timeout of 50. The first call to
 * getGlobalPipeline creates it, and later calls return the same instance.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipelineConfig;
import com.tencent.qqlive.modules.vb.datacenter.service.IDataCenterService;
import com.tencent.raft.raftframework.RAFT;

/**
 * Description : 视频业务数据中心
 */
public class VideoDataCenter {

    private static final long DEFAULT_QUEUE_TIMEOUT = 50;

    private static EventAsyncPipeline sGlobalPipeline;

    /**
     * Synchronized so that concurrent first calls create only one pipeline.
     */
    public static synchronized EventAsyncPipeline getGlobalPipeline() {
        if (sGlobalPipeline == null) {
            sGlobalPipeline = createGlobalAsyncPipeline();
        }
        return sGlobalPipeline;
    }

    private static EventAsyncPipeline createGlobalAsyncPipeline() {
        boolean isMainProcess = ProcessUtil.isMainProcess();
        EventAsyncPipelineConfig.Builder pipelineConfigBuilder = new EventAsyncPipelineConfig.Builder();
        // Only the main process gives the pipeline the XTrace trigger as its waiting trigger id;
        // other processes build it without one.
        if (isMainProcess) {
            pipelineConfigBuilder.setPipelineWaitingTriggerId(VideoDataCenterConstant.TRIGGER_XTRACE);
        }
        EventAsyncPipelineConfig pipelineConfig = pipelineConfigBuilder.setPipelineId(VideoDataCenterConstant.GLOBAL_PIPELINE_ID)
                .setQueueTimeOut(DEFAULT_QUEUE_TIMEOUT)
                .build();
        // The cast relies on the service returning an EventAsyncPipeline; any other type throws
        // ClassCastException.
        return (EventAsyncPipeline) RAFT.get(IDataCenterService.class).createAsyncPipeline(pipelineConfig);
    }
}
