/*
 * Stand-in for the VB log service interface.
 */
package com.tencent.qqlive.modules.vb.log;

public interface IVBLogService {
    void d(String tag, String text);

    void i(String tag, String text);

    void w(String tag, String text);

    void e(String tag, String text);
}
