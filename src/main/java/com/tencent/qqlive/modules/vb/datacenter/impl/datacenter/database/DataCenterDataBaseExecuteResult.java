/*
 * Outcome of a database execute: a success flag and a description.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

public class DataCenterDataBaseExecuteResult {
    /**
     * The no-argument constructor therefore means success with an empty description.
     */
    private boolean mIsSuccess = true; // 默认成功
    private String mDesc = ""; // 默认为空字符串

    public DataCenterDataBaseExecuteResult(){

    }

    public DataCenterDataBaseExecuteResult(boolean isSuccess, String desc){
        mIsSuccess = isSuccess;
        mDesc = desc;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getDesc() {
        return mDesc;
    }
}
