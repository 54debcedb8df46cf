/*
 * Declares the database operations of the data center service. insert, delete and update each
 * return an execute result, and a ladder of query overloads each return a query data result. The
 * overloads run from the table alone up to a full form with distinct and limit. Each step adds
 * clauses in a fixed order: columns, then selection with its arguments, then orderBy, then groupBy
 * and having, then limit, and finally distinct at the front. Clause strings are SQL fragments
 * without their keywords. IDataCenterService extends this interface, so these methods are reached
 * through that RAFT service.
 */
package com.tencent.qqlive.modules.vb.datacenter.service;

import android.content.ContentValues;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryDataResult;

import java.util.Map;

/**
 * The position of orderBy shifts between overloads. It is the last argument of the five-argument
 * query, but comes after groupBy and having in the seven-, eight- and nine-argument forms, so
 * adding an argument to an existing call means re-checking the order. insert takes ContentValues,
 * while update takes a plain map of column names to values. limit is passed as a string clause,
 * not as a number. Results come back as wrapper objects rather than row ids, counts or cursors.
 * Callers inspect those wrappers for the outcome.
 */
public interface IDataCenterDataBaseService {
    /**
     * 插入数据
     *
     * @param table 表名
     * @param values content values
     */
    DataCenterDataBaseExecuteResult insert(String table, ContentValues values);

    /**
     * 删除数据
     *
     * @param table 表名
     * @param whereClause 删除条件
     * @param whereArgs 删除条件
     */
    DataCenterDataBaseExecuteResult delete(String table, String whereClause, String[] whereArgs);

    /**
     * 更新数据
     *
     * @param table 表名
     * @param values Map (列名, 列值)
     * @param whereClause 更新条件
     * @param whereArgs 更新条件
     */
    DataCenterDataBaseExecuteResult update(String table, Map<String, Object> values, String whereClause, String[] whereArgs);

    /**
     * Query the given table.
     *
     * @param table The table name to compile the query against.
     */
    DataCenterDataBaseQueryDataResult query(String table);

    /**
     * Query the given table.
     *
     * @param table The table name to compile the query against.
     * @param columns A list of which columns to return.
     */
    DataCenterDataBaseQueryDataResult query(String table, String[] columns);
    /**
     * Query the given table.
     *
     * @param table The table name to compile the query against.
     * @param columns A list of which columns to return.
     * @param selection A filter declaring which rows to return, formatted as an
     *            SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs Values for the ?s in selection, in order that they
     *         appear in the selection.
     */
    DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection,
                               String[] selectionArgs);

    /**
     * Query the given table.
     *
     * @param table The table name to compile the query against.
     * @param columns A list of which columns to return.
     * @param selection A filter declaring which rows to return, formatted as an
     *            SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs Values for the ?s in selection, in order that they
     *         appear in the selection.
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY
     *            clause (excluding the ORDER BY itself).
     */
    DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection,
                               String[] selectionArgs, String orderBy);

    /**
     * Query the given table.
     *
     * @param table The table name to compile the query against.
     * @param columns A list of which columns to return.
     * @param selection A filter declaring which rows to return, formatted as an
     *            SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs Values for the ?s in selection, in order that they
     *         appear in the selection.
     * @param groupBy A filter declaring how to group rows, formatted as an SQL
     *            GROUP BY clause (excluding the GROUP BY itself).
     * @param having A filter declaring which row groups to include, formatted
     *            as an SQL HAVING clause (excluding the HAVING itself).
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY
     *            clause (excluding the ORDER BY itself).
     */
    DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having,
                               String orderBy);

    /**
     * Query the given table.
     *
     * @param table The table name to compile the query against.
     * @param columns A list of which columns to return.
     * @param selection A filter declaring which rows to return, formatted as an
     *            SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs Values for the ?s in selection, in order that they
     *         appear in the selection.
     * @param groupBy A filter declaring how to group rows, formatted as an SQL
     *            GROUP BY clause (excluding the GROUP BY itself).
     * @param having A filter declaring which row groups to include, formatted
     *            as an SQL HAVING clause (excluding the HAVING itself).
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY
     *            clause (excluding the ORDER BY itself).
     * @param limit Limits the number of rows returned by the query,
     *            formatted as LIMIT clause.
     */
    DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having,
                               String orderBy, String limit);

    /**
     * Query the given table.
     *
     * @param distinct true if you want each row to be unique, false otherwise.
     * @param table The table name to compile the query against.
     * @param columns A list of which columns to return.
     * @param selection A filter declaring which rows to return, formatted as an
     *            SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs Values for the ?s in selection, in order that they
     *         appear in the selection.
     * @param groupBy A filter declaring how to group rows, formatted as an SQL
     *            GROUP BY clause (excluding the GROUP BY itself).
     * @param having A filter declaring which row groups to include, formatted
     *            as an SQL HAVING clause (excluding the HAVING itself).
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY
     *            clause (excluding the ORDER BY itself).
     * @param limit Limits the number of rows returned by the query,
     *            formatted as LIMIT clause.
     */
    DataCenterDataBaseQueryDataResult query(boolean distinct, String table, String[] columns,
                               String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit);
}
