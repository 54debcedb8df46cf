/*
 * Declares the RAFT service that combines the database operations with creation of async and sync
 * event pipelines and access to the global memory scope. The annotation requests one singleton
 * instance, available in all processes.
 */
package com.tencent.qqlive.modules.vb.datacenter.service;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipelineConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSyncPipelineConfig;
import com.tencent.raft.raftannotation.RService;

import java.util.Map;

@RService(scope = "Singleton", process = "ALL")
public interface IDataCenterService extends IDataCenterDataBaseService{
    /**
     * Same as the config form with no config. DataCenterService passes null.
     */
    AbsEventPipeline createAsyncPipeline();

    /**
     * 创建异步流水线
     *
     * @param asyncPipelineConfig 流水线配置
     */
    AbsEventPipeline createAsyncPipeline(EventAsyncPipelineConfig asyncPipelineConfig);

    /**
     * 创建同步流水线
     *
     */
    AbsEventPipeline createSyncPipeline();

    /**
     * 创建同步流水线
     *
     * @param syncPipelineConfig 流水线配置
     */
    AbsEventPipeline createSyncPipeline(EventSyncPipelineConfig syncPipelineConfig);

    /**
     * 获取全局内存域
     */
    Map<String, Object> getGlobalMemoryScope();
}
