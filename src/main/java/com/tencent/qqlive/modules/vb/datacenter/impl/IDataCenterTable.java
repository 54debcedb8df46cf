/*
 * Describes one offline table by its name and the columns it should have.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterColumn;

import java.util.List;

/**
 * 描述： 数据中心离线表
 */
public interface IDataCenterTable {

    String getTableName();

    List<DataCenterColumn> getColumnList();
}
