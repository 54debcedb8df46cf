/*
 * Collects a DSL trigger's id, script bytes, version, native function symbols, variable symbols
 * and lazy-init flag through setters that each return the same builder, so calls chain in any
 * order. build packs everything except the id into an EventTriggerScript and wraps that, together
 * with the id, in a new DSLEventTrigger. Fields never set keep their defaults.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.EventTriggerScript;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.DSLEventTrigger;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件脚本解释器生成工具类
 * 提供了脚本解释器二进制码流，通过 DSLEventTrigger
 * 指定脚本解释器的 ID，脚本解释需要的标志符
 * 将 三个信息封装为一个脚本解释器 DSLEventTrigger
 **/

public class DSLEventTriggerBuilder {

    protected String mEventTriggerId;
    protected byte[] mDSLScriptBytes;
    protected String mDSLVersion = "";
    /**
     * Function symbols accumulate: each withNativeFunc call appends one entry, while withNativeVar
     * replaces the previous variable symbols.
     */
    protected List<DSLFuncSymbol> mDSLFuncSymbols = new ArrayList<>();
    protected DSLVarSymbols mDSLVarSymbols;
    /**
     * Lazy by default; lazyInit and notLazyInit just set the flag, so the last call before build
     * decides it.
     */
    protected boolean mLazyInit = true;

    /**
     * 设置脚本解释器的 ID
     *
     * @param eventTriggerId 脚本解释器的 ID
     * @return Builder
     */
    public DSLEventTriggerBuilder withEventTriggerId(String eventTriggerId) {
        this.mEventTriggerId = eventTriggerId;
        return this;
    }

    /**
     * 设置脚本解释器的二进制码流
     *
     * @param dslScriptBytes 脚本解释器的二进制码流
     * @return Builder
     */
    public DSLEventTriggerBuilder withDSLScriptBytes(byte[] dslScriptBytes) {
        this.mDSLScriptBytes = dslScriptBytes;
        return this;
    }

    /**
     * 设置脚本版本
     *
     * @param version 版本号
     * @return Builder
     */
    public DSLEventTriggerBuilder withDSLVersion(String version) {
        this.mDSLVersion = version;
        return this;
    }

    /**
     * 注入脚本解释器的符号表 函数
     *
     * @param nativeFuncSymbol 原生函数符号
     * @return Builder
     */
    public DSLEventTriggerBuilder withNativeFunc(DSLFuncSymbol nativeFuncSymbol) {
        this.mDSLFuncSymbols.add(nativeFuncSymbol);
        return this;
    }

    /**
     * 注入脚本解释器的符号表 变量
     *
     * @param nativeVarSymbols 外部变量
     * @return Builder
     */
    public DSLEventTriggerBuilder withNativeVar(DSLVarSymbols nativeVarSymbols) {
        this.mDSLVarSymbols = nativeVarSymbols;
        return this;
    }


    /**
     * 设置脚本解释器不是懒加载模式
     * @return Builder
     */
    public DSLEventTriggerBuilder notLazyInit() {
        mLazyInit = false;
        return this;
    }

    /**
     * 设置脚本解释器是懒加载模式
     * @return Builder
     */
    public DSLEventTriggerBuilder lazyInit() {
        mLazyInit = true;
        return this;
    }


    /**
     * 完成脚本解释器的 创建
     * 将 ID
     * byte[] DSL
     * 符号表
     * 装配成一个 DSLEventTrigger
     *
     * @return 一个可用的 解释器 DSLEventTrigger
     */
    public DSLEventTrigger build() {
        // No field is validated, so a null id or null script bytes go straight into the trigger,
        // and the builder's function symbol list object is passed as is.
        EventTriggerScript eventTriggerScript =
                new EventTriggerScript(
                        mDSLScriptBytes,
                        mDSLVersion,
                        mLazyInit,
                        mDSLFuncSymbols,
                        mDSLVarSymbols
                );

        return new DSLEventTrigger(mEventTriggerId,
                eventTriggerScript
        );
    }

}
