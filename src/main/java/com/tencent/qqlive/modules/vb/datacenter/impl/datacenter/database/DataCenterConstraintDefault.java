/*
 * DEFAULT constraint whose value is passed verbatim, with no quotes added for text.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列约束 DEFAULT
 */
public class DataCenterConstraintDefault extends DataCenterAbstractConstraint {

    public DataCenterConstraintDefault(String value) {
        super(5, "DEFAULT", value);
    }
}
