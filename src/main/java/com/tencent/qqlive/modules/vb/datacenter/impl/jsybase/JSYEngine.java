/*
 * Turns a JSYScriptEntity into a ready interpreter. createJSYInterpreter fills one long-lived
 * context builder with the entity's providers and builds the context. It then hands that context
 * and the entity to the interpreter builder, which parses the script bytes. Both builders are
 * fields shared across calls, so each call overwrites what the previous call set.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsybase;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity.JSYScriptEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:JSY 引擎
 */
public class JSYEngine {
    private final JSYContextBuilder mJSYContextBuilder;
    private final JSYInterpreterBuilder mJSYInterpreterBuilder;

    public JSYEngine() {
        mJSYContextBuilder = new JSYContextBuilder();
        mJSYInterpreterBuilder = new JSYInterpreterBuilder();
    }

    /**
     * 创建JSY解释器
     * @param jsyScriptEntity jysbytecode+jsy变量+jsy内置函数
     * @return jsy解释器实例，一个数据流程只能对应一个解释器
     */
    public IJSYInterpreter createJSYInterpreter(JSYScriptEntity jsyScriptEntity) throws DataCenterError {
        try {
            JSYContext jsyContext = mJSYContextBuilder.withNativeFunc(buildFuncProvider(jsyScriptEntity))
                    .withNativeVar(jsyScriptEntity.getVarProvider())
                    .withObjectDefProvider(jsyScriptEntity.getObjectDefProvider())
                    .build();
            return mJSYInterpreterBuilder.withJsyContext(jsyContext).withJSYScriptEntity(jsyScriptEntity).build();
        } catch (DataCenterError e) {
            // A DataCenterError from the builders passes through unchanged. Any other exception,
            // such as a NullPointerException from a null entity, is wrapped with code 10005 and
            // its message.
            throw e;
        } catch (Exception e) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_JSY_BASE, e.getMessage(), e);
        }
    }

    private NativeFunctionProvider buildFuncProvider(JSYScriptEntity jsyScriptEntity) {
        // The merge runs only when the context asks for the functions, so it reads the entity's
        // providers at that moment. Script functions are added first and interpreter functions
        // second, so on a duplicate name the interpreter's entry wins. Both providers must be set
        // by then, or a NullPointerException is thrown.
        return () -> {
            Map nativeFunctionMap = new HashMap<>();
            nativeFunctionMap.putAll(jsyScriptEntity.getFuncProvider().getNativeFunctions());
            nativeFunctionMap.putAll(jsyScriptEntity.getInterpreterFunctionProvider().getNativeFunctions());
            return nativeFunctionMap;
        };
    }
}
