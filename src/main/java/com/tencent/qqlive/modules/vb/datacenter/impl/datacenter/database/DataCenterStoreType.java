package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

/**
 * 描述： 列的存储类型，名字即 SQLite 类型名
 */
public enum DataCenterStoreType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
