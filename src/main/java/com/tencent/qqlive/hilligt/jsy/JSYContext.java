/*
 * Holds the providers an interpreter run depends on and exposes them behind null-checked calls:
 * script-visible native variables, native and built-in function tables, and the object and array
 * representations used for script values. The object and array providers start as defaults, so
 * newObject and newArray work with nothing registered, while every other lookup returns null or
 * false until its provider is set. Reads through objectGet and arrayGet widen Integer to Long and
 * Float to Double, so values reach arithmetic as the two numeric types it branches on. Register
 * the built-in provider before replacing the object or array providers.
 */
package com.tencent.qqlive.hilligt.jsy;

import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.ast.space.MemorySpace;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.BuiltinFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.JSYArrayDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.JSYObjectDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;
import com.tencent.qqlive.hilligt.jsy.provider.defaultprovider.DefaultJSYArrayDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.defaultprovider.DefaultJSYObjectDefProvider;

import java.util.List;
import java.util.Map;

public class JSYContext {

    private BuiltinFunctionProvider builtInFunctionProvider;
    private NativeFunctionProvider nativeFunctionProvider;
    private NativeVariableProvider nativeVariableProvider;
    private JSYObjectDefProvider jsyObjectDefProvider = new DefaultJSYObjectDefProvider();
    private JSYArrayDefProvider jsyArrayDefProvider = new DefaultJSYArrayDefProvider();

    /**
     * Hands the current object and array providers to the built-in provider, so its functions
     * create and read the same value types as this context.
     */
    public void registerBuiltInFunctionProvider(BuiltinFunctionProvider builtInFunctionProvider) {
        if(jsyArrayDefProvider != null) {
            builtInFunctionProvider.setJSYArrayDefProvider(jsyArrayDefProvider);
        }
        if(jsyObjectDefProvider != null) {
            builtInFunctionProvider.setJSYObjectDefProvider(jsyObjectDefProvider);
        }
        this.builtInFunctionProvider = builtInFunctionProvider;
    }

    public void registerNativeInFunctionProvider(NativeFunctionProvider nativeFunctionProvider) {
        this.nativeFunctionProvider = nativeFunctionProvider;
    }

    public void registerNativeVariableProvider(NativeVariableProvider nativeVariableProvider) {
        this.nativeVariableProvider = nativeVariableProvider;
    }

    /**
     * Also pushes the new provider into the built-in provider. That provider is used here without
     * a null check, so registerBuiltInFunctionProvider must run first. Passing null leaves the
     * built-in provider unchanged, but newObject, objectPut and objectGet then return null or do
     * nothing.
     */
    public void registerJSYObjectDefProvider(JSYObjectDefProvider jsyObjectDefProvider) {
        if(jsyObjectDefProvider != null) {
            builtInFunctionProvider.setJSYObjectDefProvider(jsyObjectDefProvider);
        }
        this.jsyObjectDefProvider = jsyObjectDefProvider;
    }

    /**
     * Follows the same ordering rule as registerJSYObjectDefProvider, applied to arrays.
     */
    public void registerJSYArrayDefProvider(JSYArrayDefProvider jsyArrayDefProvider) {
        if(jsyArrayDefProvider != null) {
            builtInFunctionProvider.setJSYArrayDefProvider(jsyArrayDefProvider);
        }
        this.jsyArrayDefProvider = jsyArrayDefProvider;
    }

    public Object getNativeVariableWithId(String nativeId) {
        if(nativeVariableProvider != null) {
           return nativeVariableProvider.variableWithName(nativeId);
        }
        return null;
    }

    public List<String> buildInVariableNames() {
        if(nativeVariableProvider != null) {
            return nativeVariableProvider.buildInVariableNames();
        }
        return null;
    }

    public Object newObject() {
        if(jsyObjectDefProvider != null) {
            return jsyObjectDefProvider.newObject();
        }
        return null;
    }

    public void objectPut(Object object, Object key, Object value) {
        if(jsyObjectDefProvider != null) {
            jsyObjectDefProvider.objectPut(object, key, value);
        }
    }

    public Object objectGet(Object object, Object key) {
        if(jsyObjectDefProvider != null) {
            Object obj = jsyObjectDefProvider.objectGet(object, key);
            // For example, a provider that returns Integer 5 yields Long 5L, and one that returns
            // Float 1.5f yields Double 1.5.
            if(obj instanceof Integer) {
                return (long)(int)obj;
            } else if(obj instanceof Float) {
                return (double)(float)obj;
            }
            return obj;
        }
        return null;
    }

    public Object newArray() {
        if(jsyArrayDefProvider != null) {
            return jsyArrayDefProvider.newArray();
        }
        return null;
    }

    public void arrayPut(Object object, int index, Object value) {
        if(jsyArrayDefProvider != null) {
            jsyArrayDefProvider.arrayPut(object, index, value);
        }
    }

    public Object arrayGet(Object object, int index) {
        if(jsyArrayDefProvider != null) {
            Object obj =  jsyArrayDefProvider.arrayGet(object, index);
            if(obj instanceof Integer) {
                return (long)(int)obj;
            } else if(obj instanceof Float) {
                return (double)(float)obj;
            }
            return obj;
        }
        return null;
    }

    public boolean isObjectInstanceOfArray(Object object) {
        if(jsyArrayDefProvider != null) {
            return jsyArrayDefProvider.isArray(object);
        }
        return false;
    }

    /**
     * Implementation of a native or built-in function: it receives the call node and the active
     * memory space and returns the call's value.
     */
    public interface Executable<ReturnType> {
        ReturnType exe(Node functionCallNode, MemorySpace memorySpace);
    }

    public Map<FunctionSymbol, Executable<?>> getNativeFunctions() {
        if(nativeFunctionProvider != null) {
            return nativeFunctionProvider.getNativeFunctions();
        }
        return null;
    }

    /**
     * The built-in table comes from the provider's getNativeFunctions, which is the same accessor
     * name the native provider uses.
     */
    public Map<FunctionSymbol, Executable<?>> getBuiltinFunctions() {
        if(builtInFunctionProvider != null) {
            return builtInFunctionProvider.getNativeFunctions();
        }
        return null;
    }

}
