/*
 * Carries a compiled JSY script as bytes, together with the providers it needs when run. The
 * native function, native variable and object definition providers are fixed at construction. An
 * interpreter function provider is set afterwards, and setScriptBytes may replace the script
 * bytes. JSYEngine reads all of these when it creates an interpreter.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity;

import com.tencent.qqlive.hilligt.jsy.provider.JSYObjectDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;

/**
 * @Description:jsy脚本数据
 */
public class JSYScriptEntity {

    /**
     * The array is stored and returned as given, not copied, so a change made through either
     * reference is seen through the other.
     */
    private byte[] mScriptBytes;

    private final NativeFunctionProvider mNativeFunctionProvider;

    private final NativeVariableProvider mNativeVariableProvider;

    private final JSYObjectDefProvider mJSYObjectDefProvider;

    /**
     * The constructor does not set this field, so it stays null until
     * setInterpreterFunctionProvider is called. JSYEngine's merged function provider needs it set
     * before the functions are read.
     */
    private NativeFunctionProvider mInterpreterFunctionProvider;
    public JSYScriptEntity(byte[] scriptBytes, NativeFunctionProvider nativeFunctionProvider,
                           NativeVariableProvider nativeVariableProvider, JSYObjectDefProvider jsyObjectDefProvider) {
        mScriptBytes = scriptBytes;
        mNativeFunctionProvider = nativeFunctionProvider;
        mNativeVariableProvider = nativeVariableProvider;
        mJSYObjectDefProvider = jsyObjectDefProvider;
    }

    public byte[] getScriptBytes() {
        return mScriptBytes;
    }

    public void setScriptBytes(byte[] scriptBytes) {
        mScriptBytes = scriptBytes;
    }

    public NativeFunctionProvider getFuncProvider() {
        return mNativeFunctionProvider;
    }

    public NativeVariableProvider getVarProvider() {
        return mNativeVariableProvider;
    }

    public JSYObjectDefProvider getObjectDefProvider() {
        return mJSYObjectDefProvider;
    }

    public void setInterpreterFunctionProvider(NativeFunctionProvider provider) {
        mInterpreterFunctionProvider = provider;
    }

    public NativeFunctionProvider getInterpreterFunctionProvider() {
        return mInterpreterFunctionProvider;
    }
}
