/*
 * Adapts a JSYInterpreter to IJSYInterpreter. A missing interpreter, and any failure while
 * executing, both surface as a DataCenterError with code 10005.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import com.tencent.qqlive.hilligt.jsy.JSYInterpreter;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.IJSYInterpreter;

public class JSYInterpreterWrapper implements IJSYInterpreter {
    private JSYInterpreter mJSYInterpreter;

    public JSYInterpreterWrapper(JSYInterpreter jsyInterpreter) {
        this.mJSYInterpreter = jsyInterpreter;
    }

    @Override
    public Object run() throws DataCenterError {
        // A null interpreter passed to the constructor is only detected here, when run is called.
        if (mJSYInterpreter == null) {
            throw new DataCenterError(DataCenterError.ERROR_CODE_JSY_BASE,
                    "[JSYInterpreterWrapper.run] mJSYInterpreter is null can not run");
        }

        try {
            return mJSYInterpreter.execute();
        } catch (Throwable e) {
            Node currentRunningNode = mJSYInterpreter.getCurrentRunningNode();
            throw DataCenterError.buildWithThrowableStackTrace(DataCenterError.ERROR_CODE_JSY_BASE,
                    "JSY Error at " + (currentRunningNode != null ? "Line: " + currentRunningNode.getLine() +
                            " charAt:" + currentRunningNode.getCharPositionInLine() + "\n" : " unKnown line index\n"), e);
        }
    }
}
