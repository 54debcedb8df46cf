/*
 * Database operations the host implements for the data center. Each returns a result object:
 * execute results for schema and write calls, and query data results for reads.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.content.ContentValues;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseIsTableExistResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryColumnsResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryDataResult;

import java.util.Map;

/**
 * 描述： 数据中心数据库接口
 */
public interface IDataCenterDataBase {

    /**
     * Takes a complete CREATE TABLE statement, so the caller must build the SQL itself.
     */
    DataCenterDataBaseExecuteResult createTable(String sql);

    DataCenterDataBaseQueryColumnsResult queryColumnList(String tableName);

    DataCenterDataBaseExecuteResult addColumn(String sql);

    DataCenterDataBaseIsTableExistResult isTableExist(String tableName);

    DataCenterDataBaseExecuteResult insert(String tableName, ContentValues values);

    /**
     * update takes a Map of new values while insert takes ContentValues; the whereArgs fill the ?
     * placeholders in whereClause in order.
     */
    DataCenterDataBaseExecuteResult update(String tableName, Map<String, Object> values, String whereClause,
            String[] whereArgs);

    DataCenterDataBaseExecuteResult delete(String tableName, String whereClause, String[] whereArgs);

    DataCenterDataBaseQueryDataResult query(String sql);

    /**
     * Parameters follow the order of Android's SQLiteDatabase.query, with the distinct flag first;
     * the other overload takes raw SQL.
     */
    DataCenterDataBaseQueryDataResult query(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    DataCenterDataBaseExecuteResult execSQL(String sql);
}
