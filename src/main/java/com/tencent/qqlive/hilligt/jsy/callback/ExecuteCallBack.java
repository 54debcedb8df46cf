package com.tencent.qqlive.hilligt.jsy.callback;

/**
 * Hears the start and end of each function call expression of a running script.
 */
public interface ExecuteCallBack {
    void onFunctionExecStart(String functionName, int argCount);

    void onFunctionExecEnd(String functionName, int argCount);
}
