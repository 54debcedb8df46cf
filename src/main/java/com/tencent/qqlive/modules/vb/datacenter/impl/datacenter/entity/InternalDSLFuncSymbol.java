/*
 * Built-in function symbol that takes its name and argument count from a BuiltinFunctionDef, so
 * REPORT gives name report with 3 arguments.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.BuiltinFunctionDefManage.BuiltinFunctionDef;

/**
 * 数据中心内置脚本函数，名字和参数个数取自内置函数定义
 */
public abstract class InternalDSLFuncSymbol extends DSLFuncSymbol {

    public InternalDSLFuncSymbol(BuiltinFunctionDef funcDef) {
        super(funcDef.getFuncName(), funcDef.getFuncArgNum());
    }
}
