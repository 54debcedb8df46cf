/*
 * Told when debugging replaces the interpreter for the named script.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.IJSYInterpreter;

/**
 * 调试时解释器更新
 */
public interface IJSYDebugDSLInterpreterListener {

    void onUpdateDebugInterpreter(String dslName, IJSYInterpreter interpreter);
}
