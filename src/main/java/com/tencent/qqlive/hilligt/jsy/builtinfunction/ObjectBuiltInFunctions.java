/*
 * Exposes object operations to scripts: listing an object's keys and making a copy of a map-backed
 * object. Both executables delegate object handling to a JSYObjectDefProvider held in an instance
 * field. The provider can be replaced after the executables have been registered. A missing
 * provider or an unsuitable argument makes either function return null instead of throwing. The
 * executables are instance fields, not static fields, because they read this object's provider.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.JSYObjectDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象(Map)的内置方法集合
 */
public final class ObjectBuiltInFunctions implements NativeFunctionProvider {

    /**
     * Either function returns null while this field is null. The lambdas read it at call time, so
     * replacing it affects functions that are already registered.
     */
    private JSYObjectDefProvider mJSYObjectDefProvider;

    /**
     * 方法名定义
     */
    public static final String FUNC_NAME_OBJ_GET_KEYS = "objGetKeys";
    public static final String FUNC_NAME_OBJ_COPY = "objCopy";

    /**
     * 方法参数个数定义
     */
    public static final int FUNC_ARG_COUNT_OBJ_GET_KEYS = 1;
    public static final int FUNC_ARG_COUNT_OBJ_COPY = 1;

    public ObjectBuiltInFunctions(JSYObjectDefProvider provider) {
        mJSYObjectDefProvider = provider;
    }

    /**
     * Because the executables read the field at each call, this change applies to maps that
     * getNativeFunctions has already returned.
     */
    public void setJSYObjectDefProvider(JSYObjectDefProvider provider) {
        mJSYObjectDefProvider = provider;
    }

    /**
     * 获取指定object的key列表
     */
    public final JSYContext.Executable<?> funcObjGetKeys = (node, memorySpace) -> {
        // The argument can be any script value; the provider decides how to list its keys.
        Object parent = memorySpace.get(0);
        // The field is copied to a local so that the null check and the call below use the same
        // provider, even if the setter runs in between.
        JSYObjectDefProvider provider = mJSYObjectDefProvider;
        if (provider == null || parent == null) {
            return null;
        }

        // The result is whatever objectGetKeys returns for this value.
        return provider.objectGetKeys(parent);
    };

    /**
     * 拷贝对象
     */
    public final JSYContext.Executable<?> funcObjCopy = (node, memorySpace) -> {
        // Only Map instances are copied; any other value, including null, fails the instanceof
        // check and gives null.
        Object parent = memorySpace.get(0);
        JSYObjectDefProvider provider = mJSYObjectDefProvider;
        if (provider == null || !(parent instanceof Map)) {
            return null;
        }

        Map<?, ?> parsedMap = (Map<?, ?>) parent;
        // The copy is created by the provider, so it has the provider's object type rather than
        // the source map's type.
        Object newObj = provider.newObject();
        // If the provider's new object is not a Map, the function returns null because entries
        // cannot be copied into it.
        if (!(newObj instanceof Map)) {
            return null;
        }

        // Copies the top-level entries only. Nested maps and other values are shared between the
        // source and the copy, not duplicated.
        parsedMap.forEach((k, v) -> ((Map) newObj).put(k, v));
        return newObj;
    };

    /**
     * 提供要注册的方法列表。
     *
     * @return 注册的方法列表
     */
    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {

        // Registers this instance's executables, so every entry uses the provider held by this
        // object.
        Map<FunctionSymbol, JSYContext.Executable<?>> map = new HashMap<>();
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_OBJ_GET_KEYS, FUNC_ARG_COUNT_OBJ_GET_KEYS), funcObjGetKeys);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_OBJ_COPY, FUNC_ARG_COUNT_OBJ_COPY), funcObjCopy);

        return map;
    }
}
