package com.tencent.qqlive.hilligt.jsy;

/**
 * Version of the script runtime that scripts can query.
 */
public final class JSYVersionInfo {
    public static final long API_LEVEL = 1L;

    private JSYVersionInfo() {
    }
}
