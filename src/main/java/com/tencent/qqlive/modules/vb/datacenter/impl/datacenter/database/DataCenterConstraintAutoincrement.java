/*
 * AUTOINCREMENT column constraint, passing the number 2 and its keyword to the base.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列约束 AUTOINCREMENT
 */
public class DataCenterConstraintAutoincrement extends DataCenterAbstractConstraint {

    public DataCenterConstraintAutoincrement() {
        super(2, "AUTOINCREMENT");
    }
}
