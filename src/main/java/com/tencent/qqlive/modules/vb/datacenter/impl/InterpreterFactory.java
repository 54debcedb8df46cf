/*
 * Parses DSL scripts into interpreters and records each one in a static registry keyed by
 * interpreter id. Several interpreters under one id, such as different versions, are kept side by
 * side in a set. The shorter overloads pass null for the symbols they omit, and all of them end in
 * createInterpreter(DSLScript, List). Each change to the registry notifies the JSY debug manager.
 * The resource listener registered with that manager at class load reads the registry through
 * JSYDebugResourceAssistant.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.DataCenterDSLParser;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.IInternalBuiltinFuncDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLScript;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugResourceListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugResourceAssistant;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述： 解释器工厂
 */
public class InterpreterFactory {

    /**
     * Created on first use by getDSLParser and then reused for every parse.
     */
    private static DataCenterDSLParser sDSLParser;

    /**
     * Maps an interpreter id to every interpreter parsed under it. Entries leave only as a whole,
     * through removeInterpreter.
     */
    private static Map<String, Set<AbsDSLInterpreter>> sInterpreterMap = new ConcurrentHashMap<>();

    /**
     * Lets the debug tool build its resource list from the live registry whenever it asks.
     */
    static IJSYDebugResourceListener mResourceListener = () -> JSYDebugResourceAssistant.getDSLResourceList(sInterpreterMap);

    static {
        // Runs once, when the class is first loaded, so the debug manager can see the registry
        // before any interpreter is created.
        JSYDebugManager.getInstance().addResourceListener(mResourceListener);
    }

    /**
     * Shorthand for a script with no function symbols, no global variables and no internal
     * builtins.
     */
    public static AbsDSLInterpreter createInterpreter(String interpreterId, String version, byte[] bytes) throws DataCenterError {
        return createInterpreter(interpreterId, version, bytes, null, null);
    }

    public static AbsDSLInterpreter createInterpreter(String interpreterId, String version, byte[] bytes,
                                                      List<DSLFuncSymbol> symbols, DSLVarSymbols globalVarSymbols) throws DataCenterError  {
        return createInterpreter(interpreterId, version, bytes, symbols, globalVarSymbols, null);
    }

    /**
     * Wraps the raw fields into a DSLScript, so every overload is validated and registered on the
     * same path.
     */
    public static AbsDSLInterpreter createInterpreter(String interpreterId, String version, byte[] bytes,
                                                      List<DSLFuncSymbol> symbols, DSLVarSymbols globalVarSymbols, List<IInternalBuiltinFuncDef> internalFuncSymbols) throws DataCenterError  {
        return createInterpreter(new DSLScript(interpreterId, version, bytes, symbols, globalVarSymbols), internalFuncSymbols);
    }

    /**
     * A null or empty id is rejected with code 10009 before parsing. If parsing throws, the method
     * exits before the registry is touched, so a failed script leaves nothing behind.
     */
    public static AbsDSLInterpreter createInterpreter(DSLScript script, List<IInternalBuiltinFuncDef> internalFuncSymbols) throws DataCenterError {
        String interpreterId = script.getInterpreterId();
        if (TextUtils.isEmpty(interpreterId)) {
            throw new DataCenterError(DataCenterError.ERROR_INTERPRETER_ID_IS_EMPTY, "解释器id为空");
        }
        AbsDSLInterpreter interpreter;
        // A null builtin list selects the parser overload without internal functions, rather than
        // passing null through to the parser.
        if (internalFuncSymbols == null) {
            interpreter = getDSLParser().parseDSLScript(script);
        } else {
            interpreter = getDSLParser().parseDSLScript(script, internalFuncSymbols);
        }
        // The first interpreter for an id creates that id's set. A later one, for example a second
        // version of the same script, is added beside it.
        Set<AbsDSLInterpreter> interpreterSet = sInterpreterMap.computeIfAbsent(interpreterId,
                id -> ConcurrentHashMap.newKeySet());
        interpreterSet.add(interpreter);
        // Sent after the registry changes, so the debug tool picks up the new interpreter.
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
        return interpreter;
    }

    /**
     * Returns null, not an empty set, for an unknown id. Otherwise it returns the registry's own
     * set, not a copy.
     */
    public static Set<AbsDSLInterpreter> findInterpreterSet(String interpreterId) {
        return sInterpreterMap.get(interpreterId);
    }

    private static DataCenterDSLParser getDSLParser() {
        if (sDSLParser == null) {
            sDSLParser = new DataCenterDSLParser();
        }
        return sDSLParser;
    }

    /**
     * Drops every interpreter under the id at once. The debug notification is sent even when the
     * id was not registered.
     */
    public static void removeInterpreter(String interpreterId) {
        sInterpreterMap.remove(interpreterId);
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
    }

}
