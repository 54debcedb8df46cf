/*
 * Names the operating system; Android is its only constant, and getName gives "android".
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

/**
 * 描述： 系统类型
 */
public enum DataCenterOSType {
    Android("android");

    private final String mName;

    DataCenterOSType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
