/*
 * Starts the data center from a config. It checks the required parts, installs the config as the
 * global proxy, marks the module as initialized and notifies the registered callbacks. It then,
 * when enabled, schedules database setup on the IO thread, and finally activates the debug
 * manager. The static flags are volatile so other threads can read them. The database flag turns
 * true only after the background check ends, which may be after init returns.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterTableCheckTask;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataCenterInitTask {
    private static final CopyOnWriteArrayList<IInitCallback> sCallbackList = new CopyOnWriteArrayList<>();

    private static volatile boolean sIsInit = false;
    private static volatile boolean sIsDatabaseInit = false;

    public static void init(@NonNull AbsDataCenterInitConfig initConfig) {
        if (initConfig == null) {
            throw new IllegalArgumentException("数据中心启动失败，配置为空");
        }
        if (initConfig.getContext() == null) {
            throw new IllegalArgumentException("数据中心启动失败，Context为空");
        }
        if (initConfig.getLogProxy() == null) {
            throw new IllegalArgumentException("数据中心启动失败，日志实现为空");
        }
        if (initConfig.getKVProxy() == null) {
            throw new IllegalArgumentException("数据中心启动失败，KV实现为空");
        }

        // The proxy must be installed before initDatabase, because the database task is scheduled
        // through DataCenterServiceProxy's thread proxy.
        DataCenterServiceProxy.setProxy(initConfig);
        sIsInit = true;
        notifyListeners();

        if (initConfig.isDatabaseEnable()) {
            initDatabase(initConfig);
        }

        // 初始化调试管理类
        JSYDebugManager.getInstance().setIsMainProcess(initConfig.isMainProcess());
        JSYDebugManager.getInstance().active();
    }

    private static void initDatabase(@NonNull AbsDataCenterInitConfig initConfig) {
        Runnable dbTask = () -> {
            long preTime = System.currentTimeMillis();
            DataCenterLog.i(DataCenterLog.TAG_DB_TABLE_CHECK, "离线数仓开始检测");
            // 设置数据库实现
            DataCenterDataBase.setDataBaseImpl(initConfig.getDatabaseProxy());

            // 初始化数据库库表信息
            DataCenterDataBase.setTableList(initConfig.getTableListJson());

            // 检测库表信息
            DataCenterTableCheckTask.check();
            // Set only after the table check completes, so isDataBaseInit stays false while the
            // check runs or if it throws.
            sIsDatabaseInit = true;
            DataCenterLog.i(DataCenterLog.TAG_DB_TABLE_CHECK, "离线数仓完成检测，耗时" + (System.currentTimeMillis() - preTime) + "ms");
        };

        // 耗时IO操作放入IO线程
        DataCenterServiceProxy.getThreadProxy().execInIOThread(dbTask);
    }

    public static boolean isInit() {
        return sIsInit;
    }

    public static boolean isDataBaseInit() {
        return sIsDatabaseInit;
    }

    /**
     * A callback added after init has run is not called for that run. Entries are never removed,
     * so a second init notifies them again.
     */
    public static void addInitCallback(@NonNull IInitCallback callback) {
        if (callback == null) {
            return;
        }
        sCallbackList.add(callback);
    }

    private static void notifyListeners() {
        // The size is read once, so a callback added while this loop runs is not called in this
        // pass.
        for (int i = 0, size = sCallbackList.size(); i < size; i++) {
            sCallbackList.get(i).onInitFinished();
        }
    }

    public interface IInitCallback {
        void onInitFinished();
    }

}
