/*
 * Collects the same resource id, task id, data-center symbols and init callback as the plain
 * builder. It also takes an inference result callback, fixed at construction, and a separate pair
 * of inference DSL symbols. Each setter returns this and overwrites any earlier value, and unset
 * fields stay null, or -1 for the task id. Unlike the plain builder, build returns the
 * IVBEdgeServerHandler that the VBEdgeManager inner instance creates from this builder.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeServerHandler;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInitCallback;

import java.util.List;

public class VBEdgeServerHandlerFullBuilder {
    private final String mResId;

    /**
     * Final and set only in the constructor. It stays null if null is passed in.
     */
    private final VBEdgeInferenceResultCallback mVBEdgeInferenceResultCallback;

    /**
     * Stays -1 unless withTaskId is called. The handler copies it into its resource version.
     */
    private long mTaskId = -1L;

    private List<DSLFuncSymbol> mDataCenterDSLFuncSymbols;

    private DSLVarSymbols mDataCenterDSLVarSymbols;

    /**
     * Kept apart from the data-center symbols so the two sets can differ.
     */
    private List<DSLFuncSymbol> mInferenceDSLFuncSymbols;

    private DSLVarSymbols mInferenceDSLVarSymbols;

    private VBEdgeInitCallback mInitCallBack;

    public VBEdgeServerHandlerFullBuilder(String resId, VBEdgeInferenceResultCallback vbEdgeInferenceResultCallback) {
        mResId = resId;
        mVBEdgeInferenceResultCallback = vbEdgeInferenceResultCallback;
    }

    public VBEdgeServerHandlerFullBuilder withTaskId(long taskId) {
        mTaskId = taskId;
        return this;
    }

    public VBEdgeServerHandlerFullBuilder withDataCenterDSLFuncSymbols(List<DSLFuncSymbol> dataCenterDSLFuncSymbols) {
        mDataCenterDSLFuncSymbols = dataCenterDSLFuncSymbols;
        return this;
    }

    public VBEdgeServerHandlerFullBuilder withDataCenterDSLVarSymbol(DSLVarSymbols dataCenterDSLVarSymbol) {
        mDataCenterDSLVarSymbols = dataCenterDSLVarSymbol;
        return this;
    }
    public VBEdgeServerHandlerFullBuilder withInferenceDSLFuncSymbols(List<DSLFuncSymbol> inferenceDSLFuncSymbols) {
        mInferenceDSLFuncSymbols = inferenceDSLFuncSymbols;
        return this;
    }

    public VBEdgeServerHandlerFullBuilder withInferenceDSLVarSymbol(DSLVarSymbols inferenceDSLVarSymbol) {
        mInferenceDSLVarSymbols = inferenceDSLVarSymbol;
        return this;
    }

    public VBEdgeServerHandlerFullBuilder withInitCallBack(VBEdgeInitCallback initCallBack) {
        mInitCallBack = initCallBack;
        return this;
    }

    public IVBEdgeServerHandler build() {
        // The manager reads the builder through its getters to create the handler.
        return VBEdgeManager.getInnerInstance().createVBEdgeServerHandler(this);
    }

    public String getResId() {
        return mResId;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public VBEdgeInitCallback getInitCallBack() {
        return mInitCallBack;
    }

    public VBEdgeInferenceResultCallback getVBEdgeInferenceResultCallback() {
        return mVBEdgeInferenceResultCallback;
    }

    public List<DSLFuncSymbol> getDataCenterDSLFuncSymbols() {
        return mDataCenterDSLFuncSymbols;
    }


    public DSLVarSymbols getDataCenterDSLVarSymbols() {
        return mDataCenterDSLVarSymbols;
    }

    public List<DSLFuncSymbol> getInferenceDSLFuncSymbols() {
        return mInferenceDSLFuncSymbols;
    }


    public DSLVarSymbols getInferenceDSLVarSymbols() {
        return mInferenceDSLVarSymbols;
    }
}
