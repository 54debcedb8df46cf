/*
 * Collects inference DSL symbols for one handler. On prepare or asyncPrepare, it bundles them with
 * the result callback into a new VBEdgeInferenceInfo and hands that to the handler. prepare sets
 * up the engine on the calling thread and throws on error. asyncPrepare returns at once, waits for
 * package loading if it has not finished, and delivers errors to the result callback on the main
 * thread.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeInferenceInfo;

import java.util.List;

/**
 * 推理服务创建者
 */
public class VBEdgeServerHandlerPrepareInferenceBuilder {
    private static final String TAG = "[Edge][VBEdgeServicePrepareInferenceBuilder]";

    /**
     * Fixed at construction and placed into each VBEdgeInferenceInfo this builder creates.
     */
    private final VBEdgeInferenceResultCallback mVBEdgeInferenceResultCallback;
    private final VBEdgeServerHandler mTargetVBEdgeServerHandler;
    private List<DSLFuncSymbol> mInferenceDSLFuncSymbols;

    private DSLVarSymbols mInferenceDSLVarSymbols;

    public VBEdgeServerHandlerPrepareInferenceBuilder(
            VBEdgeInferenceResultCallback vbEdgeInferenceResultCallback,
            VBEdgeServerHandler vbEdgeServerHandler) {
        mVBEdgeInferenceResultCallback = vbEdgeInferenceResultCallback;
        mTargetVBEdgeServerHandler = vbEdgeServerHandler;
    }

    /**
     * Overwrites any earlier value and returns this for chaining.
     */
    public VBEdgeServerHandlerPrepareInferenceBuilder withInferenceDSLVarSymbol(DSLVarSymbols inferenceDSLVarSymbol) {
        mInferenceDSLVarSymbols = inferenceDSLVarSymbol;
        return this;
    }

    public VBEdgeServerHandlerPrepareInferenceBuilder withInferenceDSLFuncSymbols(List<DSLFuncSymbol> inferenceDSLFuncSymbols) {
        mInferenceDSLFuncSymbols = inferenceDSLFuncSymbols;
        return this;
    }

    public void prepare() throws VBEdgeError {
        // Does nothing when no target handler was given.
        if (mTargetVBEdgeServerHandler != null) {
            // A new info object is built on each call. If the handler already has an engine, the
            // engine takes this info instead of being rebuilt.
            mTargetVBEdgeServerHandler.syncInitInferenceScript(new VBEdgeInferenceInfo(mInferenceDSLFuncSymbols, mInferenceDSLVarSymbols, mVBEdgeInferenceResultCallback));
        }
    }

    public void asyncPrepare() {
        if (mTargetVBEdgeServerHandler != null) {
            // Returns at once. A release of the handler before the queued setup runs cancels it.
            mTargetVBEdgeServerHandler.asyncInitInferenceScript(new VBEdgeInferenceInfo(mInferenceDSLFuncSymbols, mInferenceDSLVarSymbols, mVBEdgeInferenceResultCallback));
        }
    }

    public VBEdgeInferenceResultCallback getVBEdgeInferenceResultCallback() {
        return mVBEdgeInferenceResultCallback;
    }

    public VBEdgeServerHandler getTargetVBEdgeServerHandler() {
        return mTargetVBEdgeServerHandler;
    }

    public List<DSLFuncSymbol> getInferenceDSLFuncSymbols() {
        return mInferenceDSLFuncSymbols;
    }

    public DSLVarSymbols getInferenceDSLVarSymbols() {
        return mInferenceDSLVarSymbols;
    }
}
