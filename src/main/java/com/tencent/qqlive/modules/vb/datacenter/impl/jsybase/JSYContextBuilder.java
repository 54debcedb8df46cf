/*
 * Assembles a JSYContext from the providers set through its chained with methods. Every build
 * registers a new BuiltinFunctionProvider and the data center's array definition provider. It also
 * registers the native function, native variable and object definition providers last given to the
 * builder.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsybase;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.provider.BuiltinFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.JSYObjectDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.DSLUtils;

/**
 * @Description:JSYContext创建
 */
class JSYContextBuilder {
    /**
     * These fields keep their values between builds, so a reused builder passes on any provider
     * that was not set again.
     */
    JSYObjectDefProvider mJSYObjectDefProvider;
    NativeFunctionProvider mNativeFunctionProvider;
    NativeVariableProvider mNativeVariableProvider;

    public JSYContextBuilder withNativeVar(NativeVariableProvider provider) {
        mNativeVariableProvider = provider;
        return this;
    }

    public JSYContextBuilder withNativeFunc(NativeFunctionProvider provider) {
        mNativeFunctionProvider = provider;
        return this;
    }

    public JSYContextBuilder withObjectDefProvider(JSYObjectDefProvider provider) {
        mJSYObjectDefProvider = provider;
        return this;
    }

    public JSYContext build() {
        JSYContext jsyContext = new JSYContext();
        // Each build gets new built-in function and array definition providers; the other three
        // are passed in as set, null included.
        jsyContext.registerBuiltInFunctionProvider(new BuiltinFunctionProvider());
        jsyContext.registerNativeInFunctionProvider(mNativeFunctionProvider);
        jsyContext.registerNativeVariableProvider(mNativeVariableProvider);
        jsyContext.registerJSYObjectDefProvider(mJSYObjectDefProvider);
        jsyContext.registerJSYArrayDefProvider(new DSLUtils.DataCenterJSYArrayDefProvider());
        return jsyContext;
    }
}
