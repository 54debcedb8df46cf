/*
 * Outcome of a column-name query: a success flag plus either the column names or a description.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

import java.util.List;

public class DataCenterDataBaseQueryColumnsResult {
    private boolean mIsSuccess;
    private List<String> mColumnsList;
    private String mDesc;

    /**
     * The column list stays null on this path.
     */
    public DataCenterDataBaseQueryColumnsResult(boolean isSuccess, String desc){
        mIsSuccess = isSuccess;
        mDesc = desc;
    }

    /**
     * Always a success; mDesc stays null here, not an empty string.
     */
    public DataCenterDataBaseQueryColumnsResult(List<String> columnsList){
        mIsSuccess = true;
        mColumnsList = columnsList;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getDesc() {
        return mDesc;
    }


    public List<String> getColumnsList() {
        return mColumnsList;
    }
}
