/*
 * Logging channel with debug, info, warning and error levels, each taking a tag and the text.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

/**
 * 描述： 数据中心日志接口
 */
public interface IDataCenterLog {

    void d(String tag, String text);

    void i(String tag, String text);

    void w(String tag, String text);

    void e(String tag, String text);
}
