/*
 * CHECK constraint that wraps the expression in parentheses, so "age > 0" becomes "(age > 0)".
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列约束 CHECK
 */
public class DataCenterConstraintCheck extends DataCenterAbstractConstraint {

    public DataCenterConstraintCheck(String expression) {
        super(6, "CHECK", "(" + expression + ")");
    }
}
