/*
 * Describes a function that scripts can call: a name and a declared argument count, both fixed at
 * construction, with subclasses supplying exec to compute each call's result.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

/**
 * 脚本函数
 */
public abstract class DSLFuncSymbol {
    private String mName;
    private int mArgCount;

    public DSLFuncSymbol(String name, int argCount) {
        mName = name;
        mArgCount = argCount;
    }

    public String getName() {
        return mName;
    }

    public int getArgCount() {
        return mArgCount;
    }

    /**
     * 脚本运行中调用到此脚本函数
     *
     * @param args 传入的参数
     * @return 返回函数执行结果
     */
    public abstract Object exec(DSLFuncArgs args);
}
