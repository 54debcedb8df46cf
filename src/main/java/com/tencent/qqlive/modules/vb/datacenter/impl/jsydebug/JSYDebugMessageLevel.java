/*
 * Debug message levels, each mapped to the lowercase string getLevel returns, such as WARN to
 * "warn".
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

/**
 * 调试日志级别
 */
public enum JSYDebugMessageLevel {
    DEBUG("debug"),
    INFO("info"),
    WARN("warn"),
    ERROR("error");

    private final String mLevel;

    JSYDebugMessageLevel(String level) {
        mLevel = level;
    }

    public String getLevel() {
        return mLevel;
    }
}
