/*
 * Carries the outcome of an EdgeEngine request as a numeric code and a message. The code starts at
 * 0 and the message at null until the setters change them.
 */
package com.tencent.outapi.beans;

/**
 * EdgeEngine 请求结果
 */
public final class EdgeStatus extends TEdgeRSBase {

    // 错误码
    private long mCode = 0L;
    // 错误信息
    private String mMsg = null;

    /**
     * 获取返回码
     *
     * @return 错误码
     */
    public long getCode() {
        return mCode;
    }

    /**
     * 设置返回码
     *
     * @param code 错误码
     */
    public void setCode(long code) {
        mCode = code;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getMsg() {
        return mMsg;
    }

    /**
     * 设置错误信息
     *
     * @param msg 错误信息
     */
    public void setMsg(String msg) {
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "EdgeStatus{" +
                "mCode=" + mCode +
                ", mMsg='" + mMsg + '\'' +
                '}';
    }

    @Override
    protected byte[] readBussinessData() {
        // Returns null because this status carries no business data.
        return null;
    }
}
