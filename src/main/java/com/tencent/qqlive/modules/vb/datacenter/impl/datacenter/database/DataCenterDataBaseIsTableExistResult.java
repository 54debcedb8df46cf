/*
 * Outcome of a table-existence check: whether the check itself succeeded, whether the table
 * exists, and a description.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

public class DataCenterDataBaseIsTableExistResult {
    private boolean mIsSuccess;
    private boolean mIsTableExist;
    private String mDesc = "";

    /**
     * Used for failures; mIsTableExist stays false, so callers should check isSuccess first.
     */
    public DataCenterDataBaseIsTableExistResult(boolean isSuccess, String desc){
        mIsSuccess = isSuccess;
        mDesc = desc;
    }

    /**
     * mDesc keeps its empty-string default here.
     */
    public DataCenterDataBaseIsTableExistResult(boolean isSuccess, boolean isTableExist){
        mIsSuccess = isSuccess;
        mIsTableExist = isTableExist;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public boolean isTableExist() {
        return mIsTableExist;
    }

    public String getDesc() {
        return mDesc;
    }
}
