/*
 * Turns a DSLScript into an AbsDSLInterpreter by wrapping its bytes with JSY function, variable
 * and object providers. Native functions come from three sources: DataCenterBuiltinFuncManager
 * built-ins, an optional list of extra IInternalBuiltinFuncDef, and the script's own
 * DSLFuncSymbols. Each becomes a FunctionSymbol keyed by name and argument count, paired with an
 * Executable. Every Executable hands the call's MemorySpace to its DSLFuncSymbol through
 * JSYFunctionArgs, whose getters read arguments by index and return null on an unreadable or
 * wrongly typed value. The lazy-init flag only picks the interpreter class; the script entity is
 * built the same way either way.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.space.MemorySpace;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.DataCenterBuiltinFuncManager;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.IInternalBuiltinFuncDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.EventTriggerBinder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLScript;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity.JSYScriptEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataCenterDSLParser
 * <p>
 * DataCenter DSL 解释器创建者
 *
 */
public class DataCenterDSLParser {

    /**
     * One built-in manager per parser instance, shared by every script that instance parses.
     */
    private final DataCenterBuiltinFuncManager mBuiltinFuncManager = new DataCenterBuiltinFuncManager();

    /**
     * 解析脚本
     *
     * @param dslScript        脚本实体
     * @return AbsDSLInterpreter
     */
    public AbsDSLInterpreter parseDSLScript(DSLScript dslScript) throws DataCenterError {
        // The default extra built-ins hold only an EventTriggerBinder. Pass a list to the other
        // overload to replace it, or null for none.
        return parseDSLScript(dslScript, Collections.singletonList(new EventTriggerBinder()));
    }

    /**
     * 解析脚本
     *
     * @param dslScript        脚本实体
     * @param extraBuiltinFuncs 额外的内置函数
     * @return AbsDSLInterpreter
     */
    public AbsDSLInterpreter parseDSLScript(DSLScript dslScript,
                                            List<IInternalBuiltinFuncDef> extraBuiltinFuncs) throws DataCenterError {
        String scriptId = dslScript.getInterpreterId();
        String version = dslScript.getVersion();
        JSYScriptEntity jsyScriptEntity = buildJSYScriptEntity(dslScript, extraBuiltinFuncs);

        if (dslScript.isLazyInit()) {
            return new DSLLazyInitInterpreter(scriptId, version, jsyScriptEntity);
        }

        return new DSLInterpreter(scriptId, version, jsyScriptEntity);
    }

    /**
     * 构造 JSY 脚本实体
     *
     * @param dslScript         脚本
     * @param extraBuiltinFuncs 额外的内置函数
     * @return JSYScriptEntity
     */
    private JSYScriptEntity buildJSYScriptEntity(DSLScript dslScript, List<IInternalBuiltinFuncDef> extraBuiltinFuncs) {
        NativeFunctionProvider functionProvider = buildNativeFunctionProvider(dslScript, extraBuiltinFuncs);
        // Both providers receive the same pipeline memory space from the script, so variable
        // lookups and object reads see one shared pipeline state.
        NativeVariableProvider variableProvider = DSLUtils.buildNativeVariableProvider(dslScript,
                dslScript.getDSLPipeLineMemorySpace());
        DSLUtils.DSLObjectDefProvide objectDefProvider = DSLUtils.buildDSLObjectDefProvide(dslScript,
                dslScript.getDSLPipeLineMemorySpace());
        return new JSYScriptEntity(dslScript.getScriptFileBytes(),
                functionProvider,
                variableProvider,
                objectDefProvider
        );
    }

    /**
     * 构造 JSY NativeFunctionProvider（用于提供脚本中定义的本地函数）
     * <p>
     * 脚本中获得的本地函数 = dslScript.dslFuncSymbols + ansDCInternalBuiltinFuncDef + {@param extraBuiltinFuncs}
     * <p>
     * 在加载到  NativeFunctionProvider 中的 NativeFunctionSymbol 中，实现了 args 到 DSLFuncArgs 的转换
     *
     * @param dslScript         脚本
     * @param extraBuiltinFuncs 额外的内置函数
     * @return NativeFunctionProvider
     */
    private NativeFunctionProvider buildNativeFunctionProvider(DSLScript dslScript, List<IInternalBuiltinFuncDef> extraBuiltinFuncs) {
        // The map is rebuilt on each call of the provider rather than once at parse time. The
        // putAll order sets precedence: when two FunctionSymbols are equal, the script's own
        // function replaces an extra built-in, which in turn replaces a DataCenter built-in.
        return () -> {
            Map<FunctionSymbol, JSYContext.Executable<?>> funcSymbolExecutableMap = new HashMap<>();
            // 添加 DC 内置函数
            funcSymbolExecutableMap.putAll(ansDCInternalBuiltinFuncDef());
            // 添加额外的内置函数
            funcSymbolExecutableMap.putAll(addExtraBuiltinFuncs(extraBuiltinFuncs));
            // 添加脚本中定义的函数
            funcSymbolExecutableMap.putAll(ansDSLScriptNativeFunctionSymbols(dslScript));
            return funcSymbolExecutableMap;
        };
    }

    /**
     * 添加额外的内置函数
     *
     * @param extraInternalBuiltinFuncs 额外的内置函数列表
     * @return key：函数定义  value：函数实现逻辑
     */
    private Map<FunctionSymbol, JSYContext.Executable<?>> addExtraBuiltinFuncs(List<IInternalBuiltinFuncDef> extraInternalBuiltinFuncs) {
        Map<FunctionSymbol, JSYContext.Executable<?>> extraBuiltinFuncMap = new HashMap<>();
        // Null means no extra built-ins and yields an empty map.
        if (extraInternalBuiltinFuncs == null) {
            return extraBuiltinFuncMap;
        }
        for (IInternalBuiltinFuncDef extraInternalBuiltinFunc : extraInternalBuiltinFuncs) {
            // One definition may contribute several functions, and a later symbol equal to an
            // earlier one overwrites it.
            for (DSLFuncSymbol dslFuncSymbol : extraInternalBuiltinFunc.getDSLFuncSymbolList()) {
                extraBuiltinFuncMap.put(buildFunctionSymbol(dslFuncSymbol), buildExecutable(dslFuncSymbol));
            }
        }
        return extraBuiltinFuncMap;
    }

    /**
     * 给 DSLScript 中所有 native 函数封装一层，以支持传递 DSLFuncArgs 参数
     *
     * @param script 脚本
     * @return 函数定义 与 函数实现
     */
    private Map<FunctionSymbol, JSYContext.Executable<?>> ansDSLScriptNativeFunctionSymbols(DSLScript script) {
        Map<FunctionSymbol, JSYContext.Executable<?>> funcSymbolExecutableMap = new HashMap<>();
        // A script with no function list still gets the built-ins and extras, since this only
        // supplies an empty part of the merge.
        if (script.getDSLFuncSymbols() == null) {
            return funcSymbolExecutableMap;
        }
        for (int i = 0; i < script.getDSLFuncSymbols().size(); i++) {
            DSLFuncSymbol funcSymbol = script.getDSLFuncSymbols().get(i);
            funcSymbolExecutableMap.put(buildFunctionSymbol(funcSymbol), buildExecutable(funcSymbol));
        }
        return funcSymbolExecutableMap;
    }

    /**
     * 给 DataCenter 所有内置 native 函库封装一层，以支持传递 DSLFuncArgs 参数
     *
     * @return 函数定义 与 函数实现
     */
    private Map<FunctionSymbol, JSYContext.Executable<?>> ansDCInternalBuiltinFuncDef() {
        Map<FunctionSymbol, JSYContext.Executable<?>> funcSymbolExecutableMap = new HashMap<>();
        for (DSLFuncSymbol dslFuncSymbol : mBuiltinFuncManager.getBuiltinFuncs()) {
            funcSymbolExecutableMap.put(buildFunctionSymbol(dslFuncSymbol), buildExecutable(dslFuncSymbol));
        }
        return funcSymbolExecutableMap;
    }

    private FunctionSymbol buildFunctionSymbol(DSLFuncSymbol funcSymbol) {
        // Functions are identified by name plus arity, so a two-argument function f and a
        // three-argument f are separate symbols.
        return FunctionSymbol.nativeFunction(funcSymbol.getName(), funcSymbol.getArgCount());
    }

    private JSYContext.Executable buildExecutable(DSLFuncSymbol funcSymbol) {
        // The engine's arguments parameter is not used; arguments are read back from memory by
        // index through a fresh JSYFunctionArgs per call. Whatever exec returns becomes the call's
        // result.
        return (arguments, memory) -> funcSymbol.exec(new JSYFunctionArgs(memory));
    }

    /**
     * 实现 DSLFuncArgs，用以通过 DSLFuncSymbol 传递到内置函数中
     */
    static class JSYFunctionArgs implements DSLFuncArgs {
        /**
         * Memory space of the current call; argument i is read as mMemorySpace.get(i).
         */
        private final MemorySpace mMemorySpace;

        public JSYFunctionArgs(MemorySpace memory) {
            mMemorySpace = memory;
        }

        @Override
        public Object getArg(int index) {
            // Any exception from the read becomes null without logging, unlike the typed getters
            // below.
            try {
                return mMemorySpace.get(index);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getArgString(int index) {
            try {
                Object arg = mMemorySpace.get(index);
                // A null or non-String argument is logged and returns null, the same result as a
                // read failure, so callers cannot tell these cases apart.
                if (arg instanceof String) {
                    return (String) arg;
                }
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgString value not String" + arg);
            } catch (Exception e) {
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgString get exception" + e.getMessage());
                return null;
            }
            return null;
        }

        @Override
        public Long getArgLong(int index) {
            try {
                Object arg = mMemorySpace.get(index);
                // Any Number is accepted and narrowed; for example, a Double 3.7 becomes 3L and an
                // Integer 5 becomes 5L.
                if (arg instanceof Number) {
                    return ((Number) arg).longValue();
                }
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgLong value not Long" + arg);
            } catch (Exception e) {
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgString get exception" + e.getMessage());
                return null;
            }
            return null;
        }

        @Override
        public Double getArgDouble(int index) {
            try {
                Object arg = mMemorySpace.get(index);
                // An Integer 2 becomes 2.0, and Long values beyond 2^53 may lose precision in the
                // conversion.
                if (arg instanceof Number) {
                    return ((Number) arg).doubleValue();
                }
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgDouble value not Number" + arg);
            } catch (Exception e) {
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgDouble get exception" + e.getMessage());
                return null;
            }
            return null;
        }

        @Override
        public Boolean getArgBoolean(int index) {
            try {
                Object arg = mMemorySpace.get(index);
                // Only a real Boolean passes; a string such as "true" or a number is logged and
                // gives null.
                if (arg instanceof Boolean) {
                    return (Boolean) arg;
                }
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgDouble value not Boolean" + arg);
            } catch (Exception e) {
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgDouble get exception" + e.getMessage());
                return null;
            }
            return null;
        }

        @Override
        public List getArgList(int index) {
            try {
                Object arg = mMemorySpace.get(index);
                // Any List implementation is returned as the same object, not copied, so changes
                // made by the function affect the value held in memory.
                if (arg instanceof List) {
                    return (List) arg;
                }
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgDouble value not List" + arg);
            } catch (Exception e) {
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgDouble get exception" + e.getMessage());
                return null;
            }
            return null;
        }

        @Override
        public Map getArgMap(int index) {
            try {
                Object arg = mMemorySpace.get(index);
                // A JSONObject does not implement Map, so a JSONObject argument is logged and
                // returns null here.
                if (arg instanceof Map) {
                    return (Map) arg;
                }
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgMap value not Map" + arg);
            } catch (Exception e) {
                DataCenterLog.w(DataCenterLog.TAG_JSY_BASE,
                        "getArgMap get exception" + e.getMessage());
                return null;
            }
            return null;
        }
    }
}
