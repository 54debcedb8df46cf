/*
 * UNIQUE column constraint, passing the number 4 and its keyword to the base.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列约束 UNIQUE
 */
public class DataCenterConstraintUnique extends DataCenterAbstractConstraint {

    public DataCenterConstraintUnique() {
        super(4, "UNIQUE");
    }
}
