/*
 * Wraps one Android SQLite database file as the data center's storage and turns each create,
 * alter, insert, update, delete and query call into a result object. Schema is not built in
 * onCreate. Tables and columns are made later through createTable and addColumn, using SQL the
 * caller composes. Write methods ask the helper for the writable database and read methods for the
 * readable one; the helper opens the file lazily on the first such call. Queries copy every cursor
 * row into a map from column name to a boxed value, so callers never hold a cursor.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataCenterDefaultDataBase extends SQLiteOpenHelper implements IDataCenterDataBase {

    /**
     * A relative name like this is resolved by SQLiteOpenHelper inside the application's databases
     * directory, so every instance opens the same file.
     */
    private static final String DB_NAME = "datacenter.db";
    /**
     * onUpgrade is empty, so raising this number would change nothing in existing tables. Column
     * changes go through addColumn instead.
     */
    private static final int DB_VERSION = 1;

    public DataCenterDefaultDataBase() {
        // The context comes from the service proxy, and the null argument selects the default
        // cursor factory.
        super(DataCenterServiceProxy.getContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Left empty because tables are declared at runtime and created through createTable, not when
     * the file is first opened.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Runs the given statement as is on the writable database. Success carries no message. Only an
     * SQLException becomes a failure with its message; other exceptions reach the caller.
     */
    @Override
    public DataCenterDataBaseExecuteResult createTable(String sql) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            return new DataCenterDataBaseExecuteResult();
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseExecuteResult(false, e.getMessage());
        }
    }

    @Override
    public DataCenterDataBaseQueryColumnsResult queryColumnList(String tableName) {
        try {
            String sql = "pragma table_info( " + tableName + " )";
            DataCenterDataBaseQueryDataResult result = query(sql);
            if (result == null) {
                return new DataCenterDataBaseQueryColumnsResult(false, "result is null");
            }
            if (!result.isSuccess()) {
                return new DataCenterDataBaseQueryColumnsResult(false, result.getDesc());
            }

            // Each row's name entry, read as a String by query, holds one column name. For
            // example, a table declared (id, title) gives [id, title] in declaration order; a
            // missing table gives no rows and so an empty list.
            List<String> columns = new ArrayList<>();
            List<Map<String, Object>> list = result.getResultList();
            for (int i = 0; list != null && i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String columnName = (String) map.get("name");
                columns.add(columnName);
            }
            return new DataCenterDataBaseQueryColumnsResult(columns);
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseQueryColumnsResult(false, e.getMessage());
        }
    }

    /**
     * Runs the statement the same way as createTable. The caller supplies a full ALTER TABLE ...
     * ADD COLUMN statement.
     */
    @Override
    public DataCenterDataBaseExecuteResult addColumn(String sql) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            return new DataCenterDataBaseExecuteResult();
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseExecuteResult(false, e.getMessage());
        }
    }

    @Override
    public DataCenterDataBaseIsTableExistResult isTableExist(String tableName) {
        try {
            // Counts the rows of sqlite_master whose type is table and whose name matches, with
            // both values bound as arguments. The single result row maps the key count(*) to a
            // Long.
            DataCenterDataBaseQueryDataResult result = query(false, "sqlite_master", new String[]{"count(*)"}, "type=? AND name=?", new String[]{"table", tableName}, null, null, null, null);
            // A failed query is reported as a failed check with its message; missing or empty
            // query results are reported as a successful check that found no table.
            if (result == null) {
                return new DataCenterDataBaseIsTableExistResult(true, false);
            }
            if (!result.isSuccess()) {
                return new DataCenterDataBaseIsTableExistResult(false, result.getDesc());
            }
            if (result.getResultList() == null || result.getResultList().isEmpty()) {
                return new DataCenterDataBaseIsTableExistResult(true, false);
            }
            Map<String, Object> resultMap = result.getResultList().get(0);
            if (resultMap == null || resultMap.isEmpty()) {
                return new DataCenterDataBaseIsTableExistResult(true, false);
            }
            Object count = resultMap.get("count(*)");
            if (count == null) {
                return new DataCenterDataBaseIsTableExistResult(true, false);
            }

            // The cast holds because query reads INTEGER cells with getLong. A present table gives
            // 1, so isExist is true; an absent one gives 0.
            boolean isExist = ((long) count) > 0;
            return new DataCenterDataBaseIsTableExistResult(true, isExist);
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseIsTableExistResult(false, e.getMessage());
        }
    }

    /**
     * insertOrThrow raises SQLException on a constraint or schema error, which is turned into a
     * failure result instead of the -1 that insert would return.
     */
    @Override
    public DataCenterDataBaseExecuteResult insert(String tableName, ContentValues values) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insertOrThrow(tableName, null, values);
            return new DataCenterDataBaseExecuteResult();
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseExecuteResult(false, e.getMessage());
        }
    }

    @Override
    public DataCenterDataBaseExecuteResult update(String tableName, Map<String, Object> values, String whereClause, String[] whereArgs) {
        if (values == null || values.isEmpty()) {
            return new DataCenterDataBaseExecuteResult(false, "values is empty");
        }
        ContentValues contentValues = new ContentValues();
        Set<Map.Entry<String, Object>> set = values.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // Only Integer, Long, Float, Double, String and byte[] values are copied. A null or
            // any other type is skipped, so that column keeps its stored value.
            if (value instanceof Integer) {
                contentValues.put(key, (Integer) value);
            } else if (value instanceof Long) {
                contentValues.put(key, (Long) value);
            } else if (value instanceof Float) {
                contentValues.put(key, (Float) value);
            } else if (value instanceof Double) {
                contentValues.put(key, (Double) value);
            } else if (value instanceof String) {
                contentValues.put(key, (String) value);
            } else if (value instanceof byte[]) {
                contentValues.put(key, (byte[]) value);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The number of changed rows is discarded, so a where clause that matches nothing
            // still yields success.
            db.update(tableName, contentValues, whereClause, whereArgs);
            return new DataCenterDataBaseExecuteResult();
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseExecuteResult(false, e.getMessage());
        }
    }

    @Override
    public DataCenterDataBaseExecuteResult delete(String tableName, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // A null whereClause makes SQLiteDatabase delete every row of the table. Zero matched
            // rows still counts as success.
            db.delete(tableName, whereClause, whereArgs);
            return new DataCenterDataBaseExecuteResult();
        } catch (SQLException e) {
            e.printStackTrace();
            return new DataCenterDataBaseExecuteResult(false, e.getMessage());
        }

    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String sql) {
        // list stays null until the first row arrives, so a query with no rows returns a result
        // holding null, not an empty list.
        List<Map<String, Object>> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // Each cell is boxed by its storage type: INTEGER as Long, FLOAT as Double, TEXT as
            // String and BLOB as byte[]. NULL cells get no entry, so map.get returns null for
            // them.
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String columnName = cursor.getColumnName(i);
                    int type = cursor.getType(i);
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            map.put(columnName, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            map.put(columnName, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            map.put(columnName, cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            map.put(columnName, cursor.getBlob(i));
                            break;
                    }
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new DataCenterDataBaseQueryDataResult(false, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new DataCenterDataBaseQueryDataResult(list);
    }

    /**
     * Copies rows the same way as query(String). The statement is built by SQLiteDatabase.query
     * from the parts, with selectionArgs bound to each ? in selection.
     */
    @Override
    public DataCenterDataBaseQueryDataResult query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        ArrayList<Map<String, Object>> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String columnName = cursor.getColumnName(i);
                    int type = cursor.getType(i);
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            map.put(columnName, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            map.put(columnName, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            map.put(columnName, cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            map.put(columnName, cursor.getBlob(i));
                            break;
                    }
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new DataCenterDataBaseQueryDataResult(false, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new DataCenterDataBaseQueryDataResult(list);
    }

    /**
     * Unlike createTable and addColumn, this catches every Throwable, so no exception reaches the
     * caller.
     */
    @Override
    public DataCenterDataBaseExecuteResult execSQL(String sql) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            return new DataCenterDataBaseExecuteResult();
        } catch (Throwable e) {
            e.printStackTrace();
            return new DataCenterDataBaseExecuteResult(false, e.getMessage());
        }
    }
}
