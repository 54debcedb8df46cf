/*
 * Parses a JSON table schema into table definitions and guards every SQL call before handing it to
 * a pluggable IDataCenterDataBase implementation. Two static fields hold the shared state: the
 * implementation (injected, or created lazily) and the parsed table list. Failures come back as
 * result objects with a success flag and a description rather than as exceptions. insert, delete,
 * update, both query overloads and execSQL first require DataCenterInitTask.isDataBaseInit() to be
 * true. createTable, queryColumnList, addColumn and isTableExist skip that check, so they can run
 * before initialization completes.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitTask;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterTable;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterAbstractConstraint;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterColumn;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterConstraintAutoincrement;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterConstraintCheck;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterConstraintDefault;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterConstraintNotNull;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterConstraintPrimaryKey;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterConstraintUnique;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseIsTableExistResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryColumnsResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryDataResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDefaultDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterStoreType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class DataCenterDataBase {
    /**
     * Null means no backend is available. It is filled either by setDataBaseImpl or lazily by
     * getDataBase.
     */
    private static IDataCenterDataBase sDbImpl;
    /**
     * Grows with every setTableList call and is never cleared here, so parsing the same schema
     * twice adds each table twice.
     */
    private static final List<IDataCenterTable> sTableList = new ArrayList<>();

    /**
     * Replaces any current backend. Passing null lets the next getDataBase call create the default
     * backend if a context exists.
     */
    public static void setDataBaseImpl(IDataCenterDataBase dataBase) {
        sDbImpl = dataBase;
    }

    /**
     * The default backend is created only once DataCenterServiceProxy has a context. Until then
     * this returns null, and every caller reports "sql impl is null".
     */
    static IDataCenterDataBase getDataBase() {
        if (sDbImpl == null && DataCenterServiceProxy.getContext() != null) {
            sDbImpl = new DataCenterDefaultDataBase();
        }
        return sDbImpl;
    }

    /**
     * Expects an array of objects shaped like
     * {"table_name":"t","columns":{"id":{"data_type":"...","constraints":["PRIMARY_KEY",{"DEFAULT":"0"}]}}}.
     * Tables and columns that fail validation are skipped, and only the valid ones are appended to
     * sTableList.
     */
    public static void setTableList(String tableList) {
        log("离线表原始信息:" + tableList);
        if (TextUtils.isEmpty(tableList)) {
            return;
        }

        JsonArray jsonTableList;
        // Malformed JSON or a top-level value that is not an array is logged, and the method
        // returns without adding anything.
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElementTableList = parser.parse(tableList);
            jsonTableList = jsonElementTableList.getAsJsonArray();
        } catch (Throwable throwable) {
            DataCenterLog.e(DataCenterLog.TAG_DB_EXEC, throwable.getMessage());
            return;
        }

        for (int n = 0; n < jsonTableList.size(); n++) {
            final JsonElement jsonItem = jsonTableList.get(n);
            if (jsonItem == null) {
                continue;
            }

            final JsonObject jsonTableItem = jsonItem.getAsJsonObject();
            JsonElement jsonTableName = jsonTableItem.get("table_name");
            String tableNameString = jsonTableName.getAsString();

            // 解析columns
            JsonObject jsonColumnsMap = jsonTableItem.getAsJsonObject("columns");
            // The columns value must be an object keyed by column name. A missing or empty object
            // skips the whole table.
            if (jsonColumnsMap == null) {
               continue;
            }

            if (jsonColumnsMap.entrySet().size() == 0) {
                continue;
            }

            Set<Map.Entry<String, JsonElement>> jsonEntrySet = jsonColumnsMap.entrySet();
            List<DataCenterColumn> columnList = new ArrayList<>();

            // Gson keeps object entries in insertion order, so columns are added in the order they
            // appear in the JSON.
            for(Map.Entry<String, JsonElement> entry : jsonEntrySet) {
                String columnName = entry.getKey();
                JsonElement jsonColumnItem = entry.getValue();
                if (TextUtils.isEmpty(columnName) || jsonColumnItem == null) {
                    continue;
                }

                JsonObject jsonColumnItemObject = jsonColumnItem.getAsJsonObject();
                JsonElement jsonDataType = jsonColumnItemObject.get("data_type");
                if (jsonDataType == null) {
                    continue;
                }

                String dataTypeString = jsonDataType.getAsString();
                if (TextUtils.isEmpty(dataTypeString)) {
                    continue;
                }

                // data_type is matched against DataCenterStoreType constant names after
                // uppercasing. An unknown name makes valueOf throw; the exception is printed and
                // only that column is dropped.
                DataCenterStoreType storeType = null;
                try {
                    storeType = DataCenterStoreType.valueOf(dataTypeString.toUpperCase());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (storeType == null) {
                    continue;
                }

                JsonElement jsonConstraints = jsonColumnItemObject.get("constraints");
                DataCenterColumn column;

                // 没有constraint
                if (jsonConstraints == null) {
                    column = new DataCenterColumn(columnName, storeType);
                } else {
                    JsonArray jsonConstraintsArray = jsonConstraints.getAsJsonArray();

                    // 解析constraints
                    PriorityQueue<DataCenterAbstractConstraint> constraints = new PriorityQueue<>();
                    for (int k = 0; k < jsonConstraintsArray.size(); k++) {
                        final JsonElement jsonConstraintItem = jsonConstraintsArray.get(k);
                        if (jsonConstraintItem == null) {
                            continue;
                        }
                        // A bare string becomes a flag constraint, matched case-insensitively.
                        // Strings other than the four names listed are ignored without a log.
                        if (jsonConstraintItem instanceof JsonPrimitive) {
                            String constraintString = jsonConstraintItem.getAsString();
                            if (constraintString.equalsIgnoreCase("UNIQUE")) {
                                constraints.add(new DataCenterConstraintUnique());
                            } else if (constraintString.equalsIgnoreCase("NOT_NULL")) {
                                constraints.add(new DataCenterConstraintNotNull());
                            } else if (constraintString.equalsIgnoreCase("PRIMARY_KEY")) {
                                constraints.add(new DataCenterConstraintPrimaryKey());
                            } else if (constraintString.equalsIgnoreCase("AUTO_INCREMENT")) {
                                constraints.add(new DataCenterConstraintAutoincrement());
                            }
                        }
                        // An object carries a valued constraint: CHECK supplies an expression and
                        // DEFAULT a value. Other keys and empty values are ignored, and one object
                        // holding both keys adds two constraints.
                        if (jsonConstraintItem instanceof JsonObject) {
                            JsonObject constraintObject = (JsonObject)jsonConstraintItem;
                            Set<Map.Entry<String, JsonElement>>  constraintSet = constraintObject.entrySet();
                            for(Map.Entry<String, JsonElement> constraintEntry : constraintSet) {
                                if (constraintEntry.getKey().equalsIgnoreCase("CHECK")) {
                                    JsonElement jsonElement = constraintEntry.getValue();
                                    if (jsonElement == null) {
                                       continue;
                                    }
                                    String constraintString = jsonElement.getAsString();
                                    if (TextUtils.isEmpty(constraintString)) {
                                        continue;
                                    }
                                    constraints.add(new DataCenterConstraintCheck(constraintString));
                                } else if (constraintEntry.getKey().equalsIgnoreCase("DEFAULT")) {
                                    JsonElement jsonElement = constraintEntry.getValue();
                                    if (jsonElement == null) {
                                        continue;
                                    }
                                    String constraintString = jsonElement.getAsString();
                                    if (TextUtils.isEmpty(constraintString)) {
                                        continue;
                                    }
                                    constraints.add(new DataCenterConstraintDefault(constraintString));
                                }
                            }
                        }
                    }

                    // If every entry was filtered out, the column still receives an empty queue
                    // here rather than using the no-constraint constructor.
                    column = new DataCenterColumn(columnName, storeType, constraints);
                }

                columnList.add(column);
            }

            // A table with no valid columns is not registered.
            if (columnList.isEmpty()) {
                continue;
            }

            // The anonymous table captures this iteration's name and column list, which is a fresh
            // list for every table.
            IDataCenterTable table = new IDataCenterTable() {
                @Override
                public String getTableName() {
                    return tableNameString;
                }

                @Override
                public List<DataCenterColumn> getColumnList() {
                    return columnList;
                }
            };

            sTableList.add(table);
        }
    }

    /**
     * Returns the field itself, so callers that modify the list change the shared state.
     */
    public static List<IDataCenterTable> getTableList() {
        return sTableList;
    }

    /**
     * Checks run in this order: backend, then empty SQL, then prefix. The prefix test uppercases
     * first, so "create table t(...)" passes.
     */
    public static DataCenterDataBaseExecuteResult createTable(String sql) {
        // 检测
        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseExecuteResult(false, "sql impl is null");
        }

        if (TextUtils.isEmpty(sql)) {
            return new DataCenterDataBaseExecuteResult(false, "create table sql is empty");
        }

        if (!sql.toUpperCase().startsWith("CREATE TABLE")) {
            return new DataCenterDataBaseExecuteResult(false, "sql is not create table");
        }

        return dbImpl.createTable(sql);
    }

    /**
     * Confirms the table exists before asking for its columns, with a separate description for
     * each failure. For example, a missing table yields (false, "table is not exist") and the
     * backend's column query is never called.
     */
    public static DataCenterDataBaseQueryColumnsResult queryColumnList(String table) {
        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseQueryColumnsResult(false, "sql impl is null");
        }

        if (TextUtils.isEmpty(table)) {
            return new DataCenterDataBaseQueryColumnsResult(false, "table name is empty");
        }

        DataCenterDataBaseIsTableExistResult tableExistResult = dbImpl.isTableExist(table);
        // A backend that returns null instead of a result is reported as a failed existence check.
        if (tableExistResult == null) {
            return new DataCenterDataBaseQueryColumnsResult(false, "isTableExist() exec fail");
        }

        if (!tableExistResult.isSuccess()) {
            return new DataCenterDataBaseQueryColumnsResult(false, tableExistResult.getDesc());
        }

        if (!tableExistResult.isTableExist()) {
            return new DataCenterDataBaseQueryColumnsResult(false, "table is not exist");
        }

        return dbImpl.queryColumnList(table);
    }

    /**
     * Accepts only statements that begin with ALTER TABLE, compared case-insensitively. There is
     * no empty-string check here, unlike createTable.
     */
    public static DataCenterDataBaseExecuteResult addColumn(String sql) {
        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseExecuteResult(false, "sql impl is null");
        }

        if (!sql.toUpperCase().startsWith("ALTER TABLE")) {
            return new DataCenterDataBaseExecuteResult(false, "sql is not alter table");
        }

        return dbImpl.addColumn(sql);
    }

    /**
     * Rejects an empty name before reaching the backend and otherwise returns the backend's result
     * unchanged.
     */
    public static DataCenterDataBaseIsTableExistResult isTableExist(String table) {
        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseIsTableExistResult(false, "sql impl is null");
        }

        if (TextUtils.isEmpty(table)) {
            return new DataCenterDataBaseIsTableExistResult(false, "table is empty");
        }

        return dbImpl.isTableExist(table);
    }

    public static DataCenterDataBaseExecuteResult insert(String table, ContentValues values) {
        // The init flag is checked before the backend lookup, so before initialization callers get
        // "database is not init" even when no backend exists.
        if (!DataCenterInitTask.isDataBaseInit()) {
            return new DataCenterDataBaseExecuteResult(false, "database is not init");
        }

        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseExecuteResult(false, "sql impl is null");
        }

        return dbImpl.insert(table, values);
    }

    public static DataCenterDataBaseExecuteResult delete(String table, String whereClause,
            String[] whereArgs) {
        if (!DataCenterInitTask.isDataBaseInit()) {
            return new DataCenterDataBaseExecuteResult(false, "database is not init");
        }

        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseExecuteResult(false, "sql impl is null");
        }

        // Arguments are logged only when both a where clause and at least one argument are
        // present. Each argument is followed by a comma, so ["a","b"] logs as "a,b,".
        StringBuilder argsBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(whereClause) && whereArgs != null && whereArgs.length > 0) {
            for (String arg : whereArgs) {
                argsBuilder.append(arg).append(",");
            }
            log("delete(), table:" + table + ", whereClase:" + whereClause
                    + ", whereArgs:" + argsBuilder);
        } else {
            log("delete(), table:" + table);
        }

        return dbImpl.delete(table, whereClause, whereArgs);
    }

    public static DataCenterDataBaseExecuteResult update(String table, Map<String, Object> values,
            String whereClause, String[] whereArgs) {
        if (!DataCenterInitTask.isDataBaseInit()) {
            return new DataCenterDataBaseExecuteResult(false, "database is not init");
        }

        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseExecuteResult(false, "sql impl is null");
        }

        StringBuilder argsBuilder = new StringBuilder();
        // Unlike delete, arguments are logged whenever the array is non-null, even if the where
        // clause is empty.
        if (whereArgs != null) {
            for (String arg : whereArgs) {
                argsBuilder.append(arg).append(",");
            }
        }
        log("update(), table:" + table + ", whereClase:" + whereClause + ", whereArgs:"
                + argsBuilder);
        return dbImpl.update(table, values, whereClause, whereArgs);
    }

    public static DataCenterDataBaseQueryDataResult query(String sql) {
        if (!DataCenterInitTask.isDataBaseInit()) {
            return new DataCenterDataBaseQueryDataResult(false, "database is not init");
        }

        IDataCenterDataBase dbImpl = getDataBase();
        // Logging happens after the init check, so uninitialized calls are not logged.
        log("query(), " + sql);
        if (dbImpl == null) {
            return new DataCenterDataBaseQueryDataResult(false, "sql impl is null");
        }

        // Only SELECT statements are accepted, compared case-insensitively. For example, "select *
        // from t" passes, while "update t ..." returns (false, "sql is not start with SELECT").
        if (!sql.toUpperCase().startsWith("SELECT")) {
            return new DataCenterDataBaseQueryDataResult(false, "sql is not start with SELECT");
        }

        return dbImpl.query(sql);
    }

    public static DataCenterDataBaseQueryDataResult query(boolean distinct, String table,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        // Logging happens before the init check, so rejected calls still appear in the log. Null
        // or empty column and argument arrays log as empty text.
        log("query(), distinct:" + distinct + ", table:" + table + ", columns:" + createString(
                columns) + ", selection:" + selection + ", selection args:" + createString(
                selectionArgs) + ", group by:" + groupBy + ", having:" + having + ", order by:"
                + orderBy + ", limit:" + limit);

        if (!DataCenterInitTask.isDataBaseInit()) {
            return new DataCenterDataBaseQueryDataResult(false, "database is not init");
        }

        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseQueryDataResult(false, "sql impl is null");
        }

        return dbImpl.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static DataCenterDataBaseExecuteResult execSQL(String sql) {
        // Logged before any check, including calls rejected below.
        log("exec(), " + sql);
        if (!DataCenterInitTask.isDataBaseInit()) {
            return new DataCenterDataBaseExecuteResult(false, "database is not init");
        }

        IDataCenterDataBase dbImpl = getDataBase();
        if (dbImpl == null) {
            return new DataCenterDataBaseExecuteResult(false, "sql impl is null");
        }

        // 不允许调用create, drop, alter
        if (TextUtils.isEmpty(sql)) {
            return new DataCenterDataBaseExecuteResult(false, "sql is null");
        }

        // Statements that begin with DROP, CREATE or ALTER (in any case) are refused, so table
        // changes must go through createTable or addColumn. For example, "drop table t" returns
        // (false, "sql is illegal").
        String sqlString = sql.toUpperCase();
        if (sqlString.startsWith("DROP") || sqlString.startsWith("CREATE")
                || sqlString.startsWith("ALTER")) {
            return new DataCenterDataBaseExecuteResult(false, "sql is illegal");
        }

        return dbImpl.execSQL(sql);
    }

    /**
     * Joins the values with a trailing comma after each one. A null or empty array gives "".
     */
    private static String createString(String[] argArray) {
        StringBuilder argsBuilder = new StringBuilder();
        if (argArray != null && argArray.length > 0) {
            for (String arg : argArray) {
                argsBuilder.append(arg).append(",");
            }
        }
        return argsBuilder.toString();
    }

    /**
     * Calling this may create the default backend as a side effect.
     */
    public static boolean isEnable() {
        return getDataBase() != null;
    }

    /**
     * All messages from this class share one info-level tag, and setTableList's parse error uses
     * the same tag.
     */
    private static void log(String text) {
        DataCenterLog.i(DataCenterLog.TAG_DB_EXEC, text);
    }
}
