/*
 * NOT NULL column constraint, passing the number 3 and its keyword to the base.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列约束 NOT NULL
 */
public class DataCenterConstraintNotNull extends DataCenterAbstractConstraint {

    public DataCenterConstraintNotNull() {
        super(3, "NOT NULL");
    }
}
