/*
 * PRIMARY KEY column constraint, passing the number 1 and its keyword to the base.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列约束 PRIMARY KEY
 */
public class DataCenterConstraintPrimaryKey extends DataCenterAbstractConstraint {

    public DataCenterConstraintPrimaryKey() {
        super(1, "PRIMARY KEY");
    }
}
