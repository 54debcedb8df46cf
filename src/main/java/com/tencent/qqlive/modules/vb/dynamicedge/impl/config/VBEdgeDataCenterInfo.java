/*
 * Holds a data center's function symbols and variable symbols as a public pair; the constructor
 * stores both references as given, with no copying and no null checks.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.config;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;

import java.util.List;

/**
 * 数据中心的相关信息
 *
 */
public class VBEdgeDataCenterInfo {
    public List<DSLFuncSymbol> mDataCenterDSLFuncSymbols;
    public DSLVarSymbols mDataCenterDSLVarSymbols;
    

    public VBEdgeDataCenterInfo(List<DSLFuncSymbol> dslFuncSymbols, DSLVarSymbols dslVarSymbols) {
        this.mDataCenterDSLFuncSymbols = dslFuncSymbols;
        this.mDataCenterDSLVarSymbols = dslVarSymbols;
    }
}
