/*
 * Brings the database in line with the table declarations held by DataCenterDataBase. check walks
 * the declared list in order and asks whether each table exists. A missing table gets a CREATE
 * TABLE statement; an existing one has its declared column names compared with those read back,
 * and each absent column gets an ALTER TABLE statement. SQL text is assembled from each column's
 * name, store type name and polled constraints, and every step is logged under one tag. Columns
 * are only added, never removed or changed.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterTable;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterDataBase;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class DataCenterTableCheckTask {
    /**
     * Synchronized on the class so two checks cannot create or alter tables at the same time. Does
     * nothing while the database is disabled.
     */
    public static synchronized void check() {
        if (!DataCenterDataBase.isEnable()) {
            return;
        }

        List<IDataCenterTable> tables = DataCenterDataBase.getTableList();
        if (tables == null || tables.isEmpty()) {
            logI("离线表 检查完成，待创建表为空");
            return;
        }
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            IDataCenterTable table = tables.get(i);
            String tableName = table.getTableName();
            logI("离线表 " + tableName + " 开始检查，总第" + (i + 1) + "个，共" + size + "个");
            // A table with an empty name is logged and then skipped, since no SQL can name it.
            if (TextUtils.isEmpty(tableName)) {
                continue;
            }
            DataCenterDataBaseIsTableExistResult isTableExistResult = DataCenterDataBase.isTableExist(tableName);
            // A failed or null existence check is treated like a missing table, so a create is
            // attempted in that case too.
            if (isTableExistResult == null || !isTableExistResult.isSuccess() || !isTableExistResult.isTableExist()) {
                // 不存在创建表
                createTable(table);
            } else {
                // 表存在，读取字段，检查新增字段
                addColumns(table);
            }
        }
    }


    private static void createTable(IDataCenterTable table) {
        String sql = createTableSql(table);
        DataCenterDataBaseExecuteResult result = DataCenterDataBase.createTable(sql);
        logI("离线表检查中，表 " + table.getTableName() + " 不存在, 新建表是否成功：" + result.isSuccess() + ", 结果信息：" + result.getDesc() + ", 新建表sql：" + sql);
    }

    private static void addColumns(IDataCenterTable table) {
        String tableName = table.getTableName();
        List<DataCenterColumn> columns = table.getColumnList();
        if (columns == null || columns.isEmpty()) {
            logI("离线表检查中，表 " + tableName + " 已存在，无数据字段");
            return;
        }
        DataCenterDataBaseQueryColumnsResult queryColumnsResult = DataCenterDataBase.queryColumnList(tableName);
        // When the current columns cannot be read, nothing is added, because every declared column
        // would otherwise look new.
        if (queryColumnsResult == null || !queryColumnsResult.isSuccess() || queryColumnsResult.getColumnsList() == null || queryColumnsResult.getColumnsList().isEmpty()) {
            logI("离线表检查中，表 " + tableName + " 已存在，查询已有字段失败，错误描述：" + (queryColumnsResult == null ? null : queryColumnsResult.getDesc()));
            return;
        }
        List<DataCenterColumn> addColumns = getAddColumns(columns, queryColumnsResult.getColumnsList());
        if (addColumns.isEmpty()) {
            logI("离线表检查中，表 " + tableName + " 已存在，无新增字段");
            return;
        }
        for (int i = 0; i < addColumns.size(); i++) {
            DataCenterColumn column = addColumns.get(i);
            String sql = createAddColumnSql(tableName, column);
            DataCenterDataBaseExecuteResult result = DataCenterDataBase.addColumn(sql);
            logI("离线表检查中，表 " + tableName + " 已存在，新增字段 " + column.getName() + " 完成，是否成功：" + result.isSuccess() + ", 结果信息：" + result.getDesc() + ", 新增列sql：" + sql);
        }
    }

    /**
     * Returns the declared columns whose names are not in the existing list, kept in declared
     * order, matching names with case-sensitive equals. For example, declared id, title, cover
     * against existing id, title gives [cover]. Null or unnamed columns are skipped.
     */
    private static List<DataCenterColumn> getAddColumns(List<DataCenterColumn> allColumns, List<String> existColumns) {
        List<DataCenterColumn> add = new ArrayList<>();
        for (int i = 0; i < allColumns.size(); i++) {
            DataCenterColumn column = allColumns.get(i);
            if (column == null) {
                continue;
            }
            String name = column.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (!existColumns.contains(name)) {
                add.add(column);
            }
        }

        return add;
    }

    private static String createAddColumnSql(String tableName, DataCenterColumn column) {
        if (column == null || column.getName() == null || column.getDataType() == null) {
            logI("离线表检查中，表 " + tableName + " 新增字段失败, 字段名：" + ((column == null) ? "空" : column.getName()) + ", 字段类型：" + (column != null ? column.getDataType() : "空"));
            return null;
        }

        // Produces text such as ALTER TABLE t ADD COLUMN cover TEXT, followed by each constraint's
        // statement and extra, with every part ended by a space.
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ").append(tableName).append(" ");
        String name = column.getName();
        sql.append("ADD COLUMN ").append(name).append(" ");
        sql.append(column.getDataType().name()).append(" ");
        // poll takes constraints in the queue's priority order and removes them, so the column's
        // queue is empty after this loop.
        PriorityQueue<DataCenterAbstractConstraint> constraints = column.getConstraintList();
        while (constraints != null && !constraints.isEmpty()) {
            DataCenterAbstractConstraint constraint = constraints.poll();
            if (constraint == null) {
                continue;
            }
            String statement = constraint.getStatement();
            if (TextUtils.isEmpty(statement)) {
                continue;
            }
            sql.append(statement).append(" ");
            String extra = constraint.getExtra();
            if (TextUtils.isEmpty(extra)) {
                // An extra is written only after a non-empty statement, because the earlier
                // continue skips both.
                continue;
            }
            sql.append(extra).append(" ");
        }

        return sql.toString();
    }

    private static String createTableSql(IDataCenterTable table) {
        if (table == null) {
            return null;
        }
        String name = table.getTableName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        List<DataCenterColumn> columns = table.getColumnList();
        if (columns == null || columns.isEmpty()) {
            return null;
        }

        StringBuilder columnSql = new StringBuilder();
        // For example, columns id INTEGER with a PRIMARY KEY constraint and title TEXT without
        // constraints give CREATE TABLE t (id INTEGER PRIMARY KEY ,title TEXT ).
        columnSql.append("CREATE TABLE ").append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            DataCenterColumn column = columns.get(i);
            if (column == null) {
                continue;
            }
            String columnName = column.getName();
            if (TextUtils.isEmpty(columnName)) {
                continue;
            }
            columnSql.append(columnName).append(" ");

            DataCenterStoreType type = column.getDataType();
            if (type == null) {
                continue;
            }
            columnSql.append(type.name()).append(" ");

            PriorityQueue<DataCenterAbstractConstraint> constraints = column.getConstraintList();
            if (constraints == null || constraints.isEmpty()) {
                // A comma follows each column whose index is not the last in the list, whether or
                // not it has constraints.
                if (i != columns.size() - 1) {
                    columnSql.append(",");
                }
                continue;
            }

            while (!constraints.isEmpty()) {
                DataCenterAbstractConstraint constraint = constraints.poll();
                if (constraint == null) {
                    continue;
                }
                String statement = constraint.getStatement();
                if (TextUtils.isEmpty(statement)) {
                    continue;
                }

                columnSql.append(statement).append(" ");

                String extra = constraint.getExtra();
                if (TextUtils.isEmpty(extra)) {
                    continue;
                }
                columnSql.append(extra).append(" ");
            }

            if (i != columns.size() - 1) {
                columnSql.append(",");
            }
        }

        columnSql.append(")");

        return columnSql.toString();
    }

    /**
     * Every message from this task shares one log tag, so a whole check can be followed as one
     * sequence.
     */
    private static void logI(String msg) {
        DataCenterLog.i(DataCenterLog.TAG_DB_TABLE_CHECK, msg);
    }
}
