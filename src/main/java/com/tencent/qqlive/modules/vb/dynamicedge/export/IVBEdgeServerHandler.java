/*
 * Declares one business's edge handler. Its model is initialised synchronously and fails with
 * VBEdgeError, and it can be reloaded or report its resource version and engine status. Inference
 * is first set up through a builder that receives the result callback, then run with a map of
 * named parameter lists. Model package download details are read separately.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.export;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBDynamicEdge;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgePackageDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgeServerHandlerPrepareInferenceBuilder;

import java.util.List;
import java.util.Map;

public interface IVBEdgeServerHandler {

    // 同步初始化Edge模型
    void syncInitEdgeModel() throws VBEdgeError;

    // 重新加载模型
    void reloadModel();

    // 获取资源版本
    String getResVersion();

    // 获取引擎状态
    VBDynamicEdge.VBEdgeEngineStatus getEdgeEngineStatus();

    // 释放Edge模块，需要手动调用
    void releaseEdge();

    // 准备推理
    VBEdgeServerHandlerPrepareInferenceBuilder prepareForInference(VBEdgeInferenceResultCallback inferenceResultCallback);

    // 运行推理脚本
    void runInferenceScript(Map<String, List> inferenceParams);

    // 获取edge模型文件下载信息
    VBEdgePackageDownloader getEdgePackageFileInfo();
}
