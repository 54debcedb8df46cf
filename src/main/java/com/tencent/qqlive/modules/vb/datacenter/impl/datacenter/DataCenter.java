/*
 * Static entry point for the data center. It offers factory methods for event pipelines,
 * pass-throughs to DataCenterDataBase for insert, delete, update and query, access to the global
 * memory map, and the API level. Only the asynchronous factory registers its pipeline with
 * JSYDebugManager. The multi-argument query overloads feed one into the next until they reach the
 * nine-argument form, filling each omitted argument with null and distinct with false.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import android.content.ContentValues;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryDataResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterGlobalMemorySpace;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

import java.util.Map;

public class DataCenter {

    /**
     * Fixed at 8 and returned by getJSYAPILevel.
     */
    public static final int JSY_API_LEVEL = 8;

    /**
     * 用于创建事件异步管道
     *
     * @return 事件管道
     */
    public static AbsEventPipeline createAsyncPipeline() {
        // The no-argument form passes a null config, leaving its handling to the pipeline
        // constructor.
        return createAsyncPipeline(null);
    }

    /**
     * 用于创建事件同步管道
     *
     * @return 事件管道
     */
    public static AbsEventPipeline createSyncPipeline() {
        return createSyncPipeline(null);
    }

    /**
     * 用于创建事件异步管道，并注册到调试管理器
     *
     * @return 事件管道
     */
    public static AbsEventPipeline createAsyncPipeline(EventAsyncPipelineConfig config) {

        EventAsyncPipeline pipeline = new EventAsyncPipeline(config);

        // Registration lets the debug manager reach this pipeline; sync pipelines below skip this
        // step.
        JSYDebugManager.getInstance().addPipeline(pipeline);

        return pipeline;
    }

    /**
     * 用于创建事件同步管道
     *
     * @return 事件管道
     */
    public static AbsEventPipeline createSyncPipeline(EventSyncPipelineConfig config) {

        // Unlike createAsyncPipeline, the new pipeline is not added to JSYDebugManager.
        return new EventSyncPipeline(config);
    }


    /**
     * 该方法用于向数据库插入数据
     *
     * @param tableName      待写入数据库表名
     * @param initialValues  待插入数据库的值
     * @return 插入结果
     */
    public static DataCenterDataBaseExecuteResult insert(String tableName, ContentValues initialValues) {
        // Direct pass-through; success or failure comes back in the result object, not as an
        // exception thrown here.
        return DataCenterDataBase.insert(tableName, initialValues);
    }

    /**
     * 该方法用于从数据库删除数据
     *
     * @param tableName    待删除数据库表名
     * @param whereClause 删除条件
     * @param whereArgs   删除条件参数
     * @return 删除结果
     */
    public static DataCenterDataBaseExecuteResult delete(String tableName, String whereClause, String[] whereArgs) {
        return DataCenterDataBase.delete(tableName, whereClause, whereArgs);
    }

    /**
     * 该方法用于更新数据库数据
     *
     * @param tableName        待更新数据库表名
     * @param content          待写入数据库的值
     * @param whereClause     更新条件
     * @param whereArgs       更新条件参数，满足条件才将content的值更新进去
     * @return 更新结果
     */
    public static DataCenterDataBaseExecuteResult update(String tableName,Map<String, Object> content,String whereClause,String[] whereArgs) {
        // Takes a Map of values rather than the ContentValues used by insert.
        return DataCenterDataBase.update(tableName,content, whereClause, whereArgs);
    }

    /**
     * 执行数据库查询操作
     *
     * @param tableName 查询表名
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(String tableName) {
        return query(tableName, null);
    }

    /**
     * 执行数据库查询操作
     *
     * @param tableName 查询表名
     * @param columns   目标列名
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(String tableName, String[] columns) {
        // Example chain: query("t", cols) becomes query("t", cols, null, null), then adds a null
        // orderBy, null groupBy and having, a null limit, and finally distinct false.
        return query(tableName, columns, null, null);
    }

    /**
     * 执行数据库查询操作
     *
     * @param tableName         查询表名
     * @param columns           目标列名
     * @param selection         筛选条件
     * @param selectionArgs     语句中的所有 '?' 将使用此数组中的元素进行替换
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(String tableName, String[] columns, String selection, String[] selectionArgs) {
        return query(tableName, columns, selection, selectionArgs, null);
    }

    /**
     * 执行数据库查询操作
     *
     * @param tableName         查询表名
     * @param columns           目标列名
     * @param selection         筛选条件
     * @param selectionArgs     语句中的所有 '?' 将使用此数组中的元素进行替换
     * @param orderBy           排序方式
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // groupBy and having are filled with null here, while orderBy is passed through.
        return query(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * 执行数据库查询操作
     *
     * @param tableName         查询表名
     * @param columns           目标列名
     * @param selection         筛选条件
     * @param selectionArgs     语句中的所有 '?' 将使用此数组中的元素进行替换
     * @param groupBy           分组方式
     * @param having            结果再次筛选语句
     * @param orderBy           排序方式
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * 执行数据库查询操作
     *
     * @param tableName         查询表名
     * @param columns           目标列名
     * @param selection         筛选条件
     * @param selectionArgs     语句中的所有 '?' 将使用此数组中的元素进行替换
     * @param groupBy           分组方式
     * @param having            结果再次筛选语句
     * @param orderBy           排序方式
     * @param limit             结果分页设置
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // distinct defaults to false, so rows are not deduplicated unless the nine-argument form
        // is called.
        return query(false, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * 执行数据库查询操作
     *
     * @param distinct          结果是否去重
     * @param tableName         查询表名
     * @param columns           目标列名
     * @param selection         筛选条件
     * @param selectionArgs     语句中的所有 '?' 将使用此数组中的元素进行替换
     * @param groupBy           分组方式
     * @param having            结果再次筛选语句
     * @param orderBy           排序方式
     * @param limit             结果分页设置
     * @return 查询结果
     */
    public static DataCenterDataBaseQueryDataResult query(boolean distinct, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Every multi-argument query overload ends here.
        return DataCenterDataBase.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * 获取全局共享变量
     *
     * @return 全局变量
     */
    public static Map<String, Object> getGlobalMemoryScope() {
        // Returns the map from DataCenterGlobalMemorySpace directly, without copying or wrapping
        // it here.
        return DataCenterGlobalMemorySpace.getGlobalMemoryScope();
    }

    /**
     * 获得JSY 的api 版本号
     * @return API 版本号
     */
    public static int getJSYAPILevel() {
        return JSY_API_LEVEL;
    }
}
