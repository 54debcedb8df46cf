/*
 * Log sink contract that VBEdgeLog forwards info, warn and error messages to.
 */
package com.tencent.qqlive.edgebase.dependencies.interfaces;

public interface IVBEdgeLog {

    void i(String tag, String info);


    void w(String tag, String info);

    void e(String tag, String info);
}
