/*
 * Holds one column constraint: a priority, a statement string and an optional extra string,
 * ordered by priority.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

public class DataCenterAbstractConstraint implements Comparable<DataCenterAbstractConstraint>{
    private int mPriority;
    private String mStatement;
    private String mExtra;

    public DataCenterAbstractConstraint(int priority, String statement){
        mPriority = priority;
        mStatement = statement;
    }

    public DataCenterAbstractConstraint(int priority, String statement, String extra){
        mPriority = priority;
        mStatement = statement;
        mExtra = extra;
    }


    public int getPriority(){
        return mPriority;
    }

    public String getStatement(){
        return mStatement;
    }

    public String getExtra(){
        return mExtra;
    }

    @Override
    public int compareTo(DataCenterAbstractConstraint dataCenterAbstractConstraint) {
        // Lower priority sorts first, e.g. 1 against 2 gives -1. It never returns 0: for equal
        // priorities, both a.compareTo(b) and b.compareTo(a) return 1.
        return mPriority < dataCenterAbstractConstraint.mPriority ? -1:1;
    }
}
