/*
 * Enumerates device kinds, each with a lowercase name that getName returns, such as Pad giving
 * "pad" and UnKnown giving "unknown".
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

/**
 * 描述： 设备类型
 */
public enum DeviceType {
    UnKnown("unknown"),
    Phone("phone"),
    Pad("pad"),
    TV("tv");

    private final String mName;

    DeviceType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
