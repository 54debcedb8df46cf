/*
 * Fixed settings for a DSL trigger's script: the script bytes, a version, a lazy-init flag, and
 * the function and variable symbols. The symbol list is kept as the reference passed in, not
 * copied, so changes made to it on either side are visible to both.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import java.util.List;

/**
 * 解释器脚本
 */
public class EventTriggerScript {
    // 解释器版本
    private final String mVersion;
    // 脚本文件
    private final byte[] mScriptFileBytes;
    // 脚本函数列表
    private final List<DSLFuncSymbol> mDSLFuncSymbols;
    // 脚本变量列表
    private final DSLVarSymbols mDSLVarSymbols;
    // 是否延迟初始化
    private final boolean mLazyInit;

    public EventTriggerScript(byte[] scriptFileBytes,
                              String version,
                              boolean lazyInit,
                              List<DSLFuncSymbol> dslFuncSymbolList,
                              DSLVarSymbols dslVarSymbols) {
        this.mScriptFileBytes = scriptFileBytes;
        this.mVersion = version;
        this.mDSLFuncSymbols = dslFuncSymbolList;
        this.mDSLVarSymbols = dslVarSymbols;
        this.mLazyInit = lazyInit;
    }

    public boolean isScriptFileBytesIsEmpty() {
        // Treats a null array and a zero-length array alike as having no script.
        return this.mScriptFileBytes == null || this.mScriptFileBytes.length == 0;
    }

    public byte[] getScriptFileBytes() {
        return mScriptFileBytes;
    }

    public List<DSLFuncSymbol> getDSLFuncSymbols() {
        return mDSLFuncSymbols;
    }

    public DSLVarSymbols getDSLVarSymbols() {
        return mDSLVarSymbols;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isLazyInit() {
        return mLazyInit;
    }
}
