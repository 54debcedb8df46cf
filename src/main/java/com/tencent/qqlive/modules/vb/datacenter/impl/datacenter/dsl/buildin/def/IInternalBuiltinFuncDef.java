/*
 * A group of built-in functions that exposes its function symbols as one list.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;

import java.util.List;

/**
 * 一组内置函数的定义
 */
public interface IInternalBuiltinFuncDef {

    List<DSLFuncSymbol> getDSLFuncSymbolList();
}
