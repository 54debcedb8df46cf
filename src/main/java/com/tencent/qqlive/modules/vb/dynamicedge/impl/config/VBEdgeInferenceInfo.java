/*
 * Bundles inference symbols with a result callback and delivers results to that callback on the
 * main thread. noticeEdgeResult posts delivery through VBEdgeThread.execToMain, so if no thread
 * service was injected the result is dropped. release clears all three fields, so any notice after
 * release, or still queued when release runs, is silently discarded.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.config;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeThread;

import java.util.List;

/**
 * 推理结果回调信息
 *
 */
public class VBEdgeInferenceInfo {
    public List<DSLFuncSymbol> inferenceDSLFuncSymbols;
    public DSLVarSymbols inferenceDSLVarSymbols;
    public VBEdgeInferenceResultCallback vbEdgeInferenceResultCallback;

    public VBEdgeInferenceInfo(List<DSLFuncSymbol> dslFuncSymbols, DSLVarSymbols varSymbols, VBEdgeInferenceResultCallback callback) {
        this.inferenceDSLFuncSymbols = dslFuncSymbols;
        this.inferenceDSLVarSymbols = varSymbols;
        this.vbEdgeInferenceResultCallback = callback;
    }

    /**
     * 通过回调通知端智能推理结果
     * @param result 端智能推理结果
     * @param edgeError 错误信息
     */
    public void noticeEdgeResult(Object result, VBEdgeError edgeError) {
        // Without a callback there is nothing to deliver, so the main-thread hop is skipped
        // entirely.
        if (vbEdgeInferenceResultCallback == null) {
            return;
        }
        // 通知上层结果的时候，都统一在主线程回调，上层有需要可以自行子线程处理
        VBEdgeThread.execToMain(() -> {
            // The field is read again when the task runs because release may have cleared it after
            // posting; the local copy keeps the null check and the call on one reference.
            VBEdgeInferenceResultCallback callback = this.vbEdgeInferenceResultCallback;
            if (callback == null) {
                return;
            }
            callback.onEdgeResult(result, edgeError);
        });
    }
    
    /**
     * 释放信息
     */
    public void release() {
        this.vbEdgeInferenceResultCallback = null;
        this.inferenceDSLVarSymbols = null;
        this.inferenceDSLFuncSymbols = null;
    }
}
