/*
 * Implements IDataCenterService as a stateless facade over static DataCenter methods, and is bound
 * to the interface through the RAFT annotation. The convenience overloads fill omitted arguments
 * with null, and distinct with false, then chain down to the nine-argument query, which calls
 * DataCenter. Only query(table) skips that chain and goes to DataCenter directly. Pipeline
 * creation works the same way: the no-argument forms pass a null config, and DataCenter decides
 * what null means.
 */
package com.tencent.qqlive.modules.vb.datacenter.service;

import android.content.ContentValues;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DataCenter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipelineConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSyncPipelineConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryDataResult;
import com.tencent.raft.raftannotation.RServiceImpl;

import java.util.Map;

/**
 * RAFT resolves IDataCenterService to this class through bindInterface.
 */
@RServiceImpl(bindInterface = IDataCenterService.class)
public class DataCenterService implements IDataCenterService{
    @Override
    public AbsEventPipeline createAsyncPipeline() {
        return createAsyncPipeline(null);
    }

    @Override
    public AbsEventPipeline createAsyncPipeline(EventAsyncPipelineConfig config) {
       return DataCenter.createAsyncPipeline(config);
    }

    @Override
    public AbsEventPipeline createSyncPipeline() {
        return createSyncPipeline(null);
    }

    @Override
    public AbsEventPipeline createSyncPipeline(EventSyncPipelineConfig config) {
        return DataCenter.createSyncPipeline(config);
    }

    @Override
    public DataCenterDataBaseExecuteResult insert(String table, ContentValues values) {
        return DataCenter.insert(table,values);
    }

    @Override
    public DataCenterDataBaseExecuteResult delete(String table, String whereClause, String[] whereArgs) {
        return DataCenter.delete(table, whereClause, whereArgs);
    }

    @Override
    public DataCenterDataBaseExecuteResult update(String table, Map<String, Object> values, String whereClause, String[] whereArgs) {
        return DataCenter.update(table, values, whereClause, whereArgs);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String table) {
        return DataCenter.query(table);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String table, String[] columns) {
        return query(table, columns, null, null);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection, String[] selectionArgs) {
        // Each step in this chain adds nulls for the next optional clause: orderBy here, then
        // groupBy and having, then limit.
        return  query(table, columns, selection, selectionArgs, null);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Every shorter overload ends here with distinct set to false.
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public DataCenterDataBaseQueryDataResult query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return DataCenter.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Map<String, Object> getGlobalMemoryScope() {
        return DataCenter.getGlobalMemoryScope();
    }
}
