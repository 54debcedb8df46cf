/*
 * Collects the native function implementations of each built-in group into one map keyed by
 * FunctionSymbol and hands that map out through getNativeFunctions. The array and object groups
 * also take a provider that defines arrays and objects, and the two setters forward it to them
 * after construction. Callers can add or replace entries with defineFunction. Because the same map
 * instance is returned, such changes are seen by anyone already holding it.
 */
package com.tencent.qqlive.hilligt.jsy.provider;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.ArrayBuiltInFunctions;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.CommonBuiltInFunctions;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.FloatBuiltInFunctions;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.IntBuiltInFunctions;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.MathBuiltInFunctions;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.ObjectBuiltInFunctions;
import com.tencent.qqlive.hilligt.jsy.builtinfunction.StringBuiltInFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：
 * 内建function的获取provider
 */
public class BuiltinFunctionProvider implements NativeFunctionProvider {
    /* <functionSymbol, functionImpl> */
    private final Map<FunctionSymbol, JSYContext.Executable<?>> nameToBuiltinFunctionImplMap = new HashMap<>();
    private final ArrayBuiltInFunctions mArrayBuiltInFunctions;
    private final ObjectBuiltInFunctions mObjectBuiltInFunctions;
    private JSYArrayDefProvider mJSYArrayDefProvider;
    private JSYObjectDefProvider mJSYObjectDefProvider;

    public BuiltinFunctionProvider() {
        // Groups are merged in this order. If two groups supply equal FunctionSymbol keys, putAll
        // keeps the implementation from the later group.
        nameToBuiltinFunctionImplMap.putAll(new CommonBuiltInFunctions().getNativeFunctions());
        nameToBuiltinFunctionImplMap.putAll(new IntBuiltInFunctions().getNativeFunctions());
        nameToBuiltinFunctionImplMap.putAll(new FloatBuiltInFunctions().getNativeFunctions());
        nameToBuiltinFunctionImplMap.putAll(new MathBuiltInFunctions().getNativeFunctions());
        nameToBuiltinFunctionImplMap.putAll(new StringBuiltInFunctions().getNativeFunctions());
        // The array and object groups are kept in fields so the setters below can pass them a
        // provider after construction.
        mArrayBuiltInFunctions = new ArrayBuiltInFunctions(mJSYArrayDefProvider);
        nameToBuiltinFunctionImplMap.putAll(mArrayBuiltInFunctions.getNativeFunctions());
        mObjectBuiltInFunctions = new ObjectBuiltInFunctions(mJSYObjectDefProvider);
        nameToBuiltinFunctionImplMap.putAll(mObjectBuiltInFunctions.getNativeFunctions());
    }

    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // Returns the live map, not a copy, so entries added later by defineFunction appear in it.
        return nameToBuiltinFunctionImplMap;

    }

    public void setJSYArrayDefProvider(JSYArrayDefProvider jsyArrayDefProvider) {
        this.mJSYArrayDefProvider = jsyArrayDefProvider;
        mArrayBuiltInFunctions.setJSYArrayDefProvider(jsyArrayDefProvider);
    }

    public void setJSYObjectDefProvider(JSYObjectDefProvider jsyObjectDefProvider) {
        this.mJSYObjectDefProvider = jsyObjectDefProvider;
        mObjectBuiltInFunctions.setJSYObjectDefProvider(jsyObjectDefProvider);
    }


    /**
     * 定义函数
     *
     * @param name       函数名
     * @param paramCount 参数长度
     * @param implement  函数内容
     */
    public void defineFunction(String name, int paramCount, JSYContext.Executable<?> implement) {
        // The key is the symbol that FunctionSymbol.nativeFunction builds from name and
        // paramCount. If an equal key is already present, HashMap.put replaces its implementation.
        nameToBuiltinFunctionImplMap.put(FunctionSymbol.nativeFunction(name, paramCount), implement);
    }

    private void defineFunction(String name, int[] paramCountArray, JSYContext.Executable<?> implement) {
        if (paramCountArray == null || paramCountArray.length <= 0) {
            return;
        }
        for (int paramCount : paramCountArray) {
            nameToBuiltinFunctionImplMap.put(FunctionSymbol.nativeFunction(name, paramCount), implement);
        }
    }
}
