/*
 * Collects a resource id, task id, data-center DSL symbols and an init callback for a handler.
 * Each setter returns this and overwrites any earlier value, and unset fields stay null, or -1 for
 * the task id. build hands the builder to the VBEdgeManager inner instance, which creates the
 * handler. build returns nothing, so the init callback is one way the handler is later passed
 * back.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInitCallback;

import java.util.List;

/**
 * 构造类
 */
public class VBEdgeServerHandlerBuilder {
    private final String mResId;

    /**
     * Stays -1 unless withTaskId is called. The handler copies this value into its resource
     * version and downloader.
     */
    private long mTaskId = -1L;

    private List<DSLFuncSymbol> mDataCenterFuncSymbols;

    private DSLVarSymbols mDataCenterVarSymbols;

    private VBEdgeInitCallback mInitCallBack;


    public VBEdgeServerHandlerBuilder(String resId) {
        mResId = resId;
    }

    public VBEdgeServerHandlerBuilder withTaskId(long taskId) {
        mTaskId = taskId;
        return this;
    }

    public VBEdgeServerHandlerBuilder withDataCenterDSLFuncSymbols(List<DSLFuncSymbol> dataCenterDSLFuncSymbols) {
        mDataCenterFuncSymbols = dataCenterDSLFuncSymbols;
        return this;
    }

    public VBEdgeServerHandlerBuilder withDataCenterDSLVarSymbol(DSLVarSymbols dataCenterDSLVarSymbol) {
        mDataCenterVarSymbols = dataCenterDSLVarSymbol;
        return this;
    }

    public VBEdgeServerHandlerBuilder withInitCallBack(VBEdgeInitCallback initCallBack) {
        mInitCallBack = initCallBack;
        return this;
    }

    public void build() {
        // The manager reads the builder through its getters.
        VBEdgeManager.getInnerInstance().createVBEdgeServerHandler(this);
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

    public List<DSLFuncSymbol> getDataCenterFuncSymbols() {
        return mDataCenterFuncSymbols;
    }


    public DSLVarSymbols getDataCenterVarSymbols() {
        return mDataCenterVarSymbols;
    }

}
