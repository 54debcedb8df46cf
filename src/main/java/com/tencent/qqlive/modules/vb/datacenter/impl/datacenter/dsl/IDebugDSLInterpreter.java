/*
 * Interpreter whose script a debugger can swap in and later revert; JSYDebugResourceAssistant
 * copies isTemp into each listed resource's isTemp flag.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugDSLInterpreterListener;

/**
 * 可调试的解释器：调试端下发脚本时替换、还原
 */
public interface IDebugDSLInterpreter {

    void updateDebugInterpreter(String debugVersion, byte[] scriptBytes) throws DataCenterError;

    void revert(boolean exitReset);

    void setDebugDSLInterpreterListener(IJSYDebugDSLInterpreterListener listener);

    boolean isTemp();
}
