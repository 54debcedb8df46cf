package com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInferReportEntity;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInitReportEntity;

/*
 * 推理引擎错误信息上报
 * Error report for DynamicEdge.
 */
public interface IVBEdgeReporter {
    /*
     * 创建阶段
     * @param id 模型id
     * @param bizType 业务类型
     * @param timeCost 耗时，单位：毫秒
     */
    void onJSYCreate(final String id, final String bizType, long timeCost);
    /*
     * 推理阶段，算法每次推理后回调
     * @param id 模型id
     * @param bizType 业务类型
     * @param timeCost 耗时，单位：毫秒
     */
    void onJSYRun(final String id, final String bizType, long timeCost);

    /*
     * 错误上报
     * @param id 模型id
     * @param bizType 业务类型
     * @param error 错误信息
     */
    void onError(final String id, final String bizType, VBEdgeError error);

    /*
     * 上报初始化结果，只有于失败的时候才需要上报
     * @param id 模型id
     * @param bizType 业务类型
     * @param e 错误信息
     */
    void onEdgeInit(final String id, final String bizType, VBEdgeInitReportEntity e);

    /*
     * 上报推理结果，只有于失败的时候才需要上报
     * @param id 模型id
     * @param bizType 业务类型
     * @param e 错误信息
     */
    void onEdgeInference(final String id, final String bizType, VBEdgeInferReportEntity e);

}
