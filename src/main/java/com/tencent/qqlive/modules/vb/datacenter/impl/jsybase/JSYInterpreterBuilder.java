/*
 * Builds an interpreter from a context and a script entity set through its with methods. build
 * first checks that both are present and that the script has bytes. The first check that fails is
 * logged and throws a DataCenterError with code 10005. Otherwise the bytes are deserialized into
 * an abstract syntax tree by a flatbuffer deserializer given the context. A JSYInterpreter over
 * that tree and the same context is then wrapped and returned.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsybase;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.JSYInterpreter;
import com.tencent.qqlive.hilligt.jsy.ast.AbstractSyntaxTree;
import com.tencent.qqlive.hilligt.jsy.ast.flatbuffer.JSYAstFBDeserializer;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.JSYInterpreterWrapper;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity.JSYScriptEntity;

/**
 * @Description:JSYInterpreter创建
 */
class JSYInterpreterBuilder {
    /**
     * Both fields are kept after build, so a reused builder keeps the last context and entity
     * unless they are set again.
     */
    private JSYContext mJSYContext;
    private JSYScriptEntity mJSYScriptEntity;

    public JSYInterpreterBuilder withJsyContext(JSYContext jsyContext) {
        mJSYContext = jsyContext;
        return this;
    }

    public JSYInterpreterBuilder withJSYScriptEntity(JSYScriptEntity jsyScriptEntity) {
        mJSYScriptEntity = jsyScriptEntity;
        return this;
    }

    public IJSYInterpreter build() throws DataCenterError {
        if (mJSYContext == null) {
            DataCenterLog.e(DataCenterLog.TAG_JSY_BASE, "[JSYInterpreterBuilder.build] mJSYContext is null can not parse jsy");
            throw new DataCenterError(DataCenterError.ERROR_CODE_JSY_BASE,"[JSYInterpreterBuilder.build] mJSYContext is null can not parse jsy");
        }

        if (mJSYScriptEntity == null) {
            DataCenterLog.e(DataCenterLog.TAG_JSY_BASE, "[JSYInterpreterBuilder.build] mJSYScriptEntity is null can not run jsy");
            throw new DataCenterError(DataCenterError.ERROR_CODE_JSY_BASE,"[JSYInterpreterBuilder.build] mJSYScriptEntity is null can not run jsy");
        }

        // An empty array is rejected just like a null one, so the deserializer never receives zero
        // bytes.
        if (mJSYScriptEntity.getScriptBytes() == null || mJSYScriptEntity.getScriptBytes().length == 0) {
            DataCenterLog.e(DataCenterLog.TAG_JSY_BASE, "[JSYInterpreterBuilder.build] mJSYScriptEntity bytes is null can not run jsy");
            throw new DataCenterError(DataCenterError.ERROR_CODE_JSY_BASE,"[JSYInterpreterBuilder.build] mJSYScriptEntity bytes is null can not run jsy");
        }

        // The deserializer and the interpreter are given the same context object.
        JSYAstFBDeserializer jsyAstFBDeserializer = new JSYAstFBDeserializer(mJSYContext);
        AbstractSyntaxTree abstractSyntaxTree = jsyAstFBDeserializer.parseAbstractSyntaxTree(mJSYScriptEntity.getScriptBytes());
        // Callers receive the wrapper, typed as IJSYInterpreter, rather than the library
        // interpreter itself.
        return new JSYInterpreterWrapper(new JSYInterpreter(abstractSyntaxTree, mJSYContext));

    }
}
