/*
 * Outcome of a data query: a success flag plus either the rows as column-name-to-value maps or a
 * description.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

import java.util.List;
import java.util.Map;

public class DataCenterDataBaseQueryDataResult {
    private boolean mIsSuccess;

    private String mDesc;

    private List<Map<String, Object>> mResultList;

    /**
     * The row list stays null here, so callers should check isSuccess first.
     */
    public DataCenterDataBaseQueryDataResult(boolean isSuccess, String desc) {
        mIsSuccess = isSuccess;
        mDesc = desc;
    }

    /**
     * Always a success; mDesc stays null here.
     */
    public DataCenterDataBaseQueryDataResult(List<Map<String, Object>> resultList) {
        mIsSuccess = true;
        mResultList = resultList;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getDesc() {
        return mDesc;
    }

    public List<Map<String, Object>> getResultList() {
        return mResultList;
    }
}
