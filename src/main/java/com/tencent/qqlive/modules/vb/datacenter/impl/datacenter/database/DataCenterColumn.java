/*
 * Describes one table column by name and store type, with an optional queue of constraints that
 * yields the lowest priority first.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

import java.util.PriorityQueue;

public class DataCenterColumn {
    /**
     * Null when the two-argument constructor is used; the getter returns this queue itself, so
     * polling it removes constraints from the column.
     */
    private PriorityQueue<DataCenterAbstractConstraint> mConstraintList;
    private String mName;
    private DataCenterStoreType mDataType;
    public DataCenterColumn(String name, DataCenterStoreType dataType){
        mName = name;
        mDataType = dataType;
    }

    public DataCenterColumn(String name, DataCenterStoreType dataType, PriorityQueue<DataCenterAbstractConstraint> constraintList){
        mName = name;
        mDataType = dataType;
        mConstraintList = constraintList;
    }

    public String getName(){
        return mName;
    }

    public DataCenterStoreType getDataType(){
        return mDataType;
    }

    public PriorityQueue<DataCenterAbstractConstraint> getConstraintList(){
        return mConstraintList;
    }
}
