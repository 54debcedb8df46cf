package com.tencent.qqlive.modules.vb.dynamicedge.export.callback;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeServerHandler;

/*
 * 推理引擎接口初始化的回调。
 * Initialize result callback for DynamicEdge.
 */
public interface VBEdgeInitCallback {
    /*
     * 推理引擎接口初始化的回调。
     * Initialize result callback for DynamicEdge.
     *
     * @param handler 推理引擎句柄
     * @param error         初始化失败时返回失败原因，并且该参数不为 null。
     *                      null when successful, else return the failure cause.
     */
    void onComplete(final IVBEdgeServerHandler handler, final VBEdgeError error, final String resPath, final long resVersion);

}
