package com.tencent.qqlive.modules.vb.dynamicedge.export.callback;

import com.tencent.qqlive.edgebase.error.VBEdgeError;

/*
 * 推理结果回调。
 * Inference result callback.
 */
public interface VBEdgeInferenceResultCallback {
    /*
     * 推理结果回调。
     * Inference result callback.
     *
     * @param error 无错误时为 null。
     *              null when successful.
     */
    void onEdgeResult(final Object inferenceRet, final VBEdgeError error);
}
