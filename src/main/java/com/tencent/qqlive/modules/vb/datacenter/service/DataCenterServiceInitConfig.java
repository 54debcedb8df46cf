/*
 * Adapts a DataCenterInitConfig to AbsDataCenterInitConfig, supplying each proxy the data center
 * asks for. The device info, trigger report, monitor report, database, table list and flag getters
 * return whatever the config holds. The log, KV, thread and context proxies are resolved on first
 * call: the config's own implementation or context is used when set, otherwise one is built over
 * RAFT services or RAFT's context, and the result is cached. All fields are static, so a newer
 * instance replaces mInitConfig for every instance, while proxies cached earlier stay as they
 * were.
 */
package com.tencent.qqlive.modules.vb.datacenter.service;

import android.content.Context;

import com.tencent.qqlive.modules.vb.datacenter.impl.AbsDataCenterInitConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDSLTriggerReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDeviceInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterKV;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterMonitorReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterThread;
import com.tencent.qqlive.modules.vb.kv.service.IVBKVService;
import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;
import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class DataCenterServiceInitConfig extends AbsDataCenterInitConfig {

    /**
     * Static and overwritten by each constructor call, so all instances read the most recently
     * passed config.
     */
    private static DataCenterInitConfig mInitConfig;
    private static IDataCenterLog mLogProxy;
    private static IDataCenterKV mKVService;
    private static IDataCenterThread mThreadService;
    private static Context mContext;

    public DataCenterServiceInitConfig(DataCenterInitConfig initConfig) {
        // A null config is replaced by a default built from the Builder, so getters can call
        // mInitConfig without a null check once any instance exists.
        mInitConfig = initConfig == null ? new DataCenterInitConfig.Builder().build() : initConfig;
    }

    @Override
    public IDataCenterDeviceInfo getDeviceInfoProxy() {
        return mInitConfig.getDeviceInfoImpl();
    }

    @Override
    public IDSLTriggerReport getTriggerReportProxy() {
        return mInitConfig.getDSLTriggerReportImpl();
    }

    @Override
    public IDataCenterMonitorReport getMonitorReportProxy() {
        return mInitConfig.getMonitorReportImpl();
    }

    @Override
    public IDataCenterDataBase getDatabaseProxy() {
        return mInitConfig.getDatabaseImpl();
    }

    @Override
    public String getTableListJson() {
        return mInitConfig.getTableListJson();
    }

    @Override
    public boolean isDatabaseEnable() {
        return mInitConfig.isDatabaseEnable();
    }

    @Override
    public boolean isMainProcess() {
        return mInitConfig.isMainProcess();
    }

    @Override
    public IDataCenterLog getLogProxy() {
        // Cached in a static field after the first call, so a log implementation set on a later
        // config is not picked up.
        if (mLogProxy == null) {
            if (mInitConfig.getLogImpl() != null) {
                mLogProxy = mInitConfig.getLogImpl();
            } else {
                mLogProxy = createLogProxy();
            }
        }
        return mLogProxy;
    }

    @Override
    public IDataCenterKV getKVProxy() {
        if (mKVService == null) {
            if (mInitConfig.getKVImpl() != null) {
                mKVService = mInitConfig.getKVImpl();
            } else {
                mKVService = createKVProxy();
            }
        }
        return mKVService;
    }

    @Override
    public IDataCenterThread getThreadProxy() {
        if (mThreadService == null) {
            if (mInitConfig.getThreadImpl() != null) {
                mThreadService = mInitConfig.getThreadImpl();
            } else {
                // Built only when the config supplies no thread implementation. Each method looks
                // up the RAFT thread service at call time, not when the proxy is created.
                mThreadService = new IDataCenterThread() {
                    @Override
                    public ExecutorService getSingleThreadPool(String threadName) {
                        IVBThreadService threadService = RAFT.get(IVBThreadService.class);
                        // Each request passes its thread name and the default priority to the
                        // thread service.
                        return threadService.newSingleThreadPool(threadName, VBThreadPriority.THREAD_PRIORITY_DEFAULT);
                    }

                    @Override
                    public void execInIOThread(Runnable runnable) {
                        IVBThreadService vbThreadService = RAFT.get(IVBThreadService.class);
                        vbThreadService.execIOTask(runnable);
                    }
                };
            }
        }
        return mThreadService;
    }

    @Override
    public Context getContext() {
        if (mContext == null) {
            if (mInitConfig.getContext() != null) {
                mContext = mInitConfig.getContext();
            } else {
                // Falls back to RAFT's context when the config has none.
                mContext = RAFT.getContext();
            }
        }
        return mContext;
    }

    /**
     * Looks up the RAFT log service once at creation. If that lookup gives null, every log level
     * in the returned proxy silently does nothing.
     */
    private static IDataCenterLog createLogProxy() {
        final IVBLogService logService = RAFT.get(IVBLogService.class);

        return new IDataCenterLog() {
            @Override
            public void d(String tag, String text) {
                if (logService == null) {
                    return;
                }
                logService.d(tag, text);
            }

            @Override
            public void i(String tag, String text) {
                if (logService == null) {
                    return;
                }
                logService.i(tag, text);
            }

            @Override
            public void w(String tag, String text) {
                if (logService == null) {
                    return;
                }
                logService.w(tag, text);
            }

            @Override
            public void e(String tag, String text) {
                if (logService == null) {
                    return;
                }
                logService.e(tag, text);
            }
        };
    }

    /**
     * Captures the RAFT KV service once and forwards each call to it.
     */
    private IDataCenterKV createKVProxy() {
        final IVBKVService mkvService = RAFT.get(IVBKVService.class);

        return new IDataCenterKV() {
            @Override
            public void put(String key, Long value) {
                // The boxed value is unboxed before storing, so a null Long or Double cannot be
                // passed to these two put methods.
                mkvService.put(key, value.longValue());
            }

            @Override
            public void put(String key, Double value) {
                mkvService.put(key, value.doubleValue());
            }

            @Override
            public void put(String key, String value) {
                mkvService.put(key, value);
            }

            @Override
            public void put(String key, Object value) {
                // Arbitrary objects go through the service's synchronous object write, unlike the
                // typed puts above.
                mkvService.putObjSync(key, value);
            }

            @Override
            public void put(String key, boolean value) {
                mkvService.put(key, value);
            }

            @Override
            public Long getLong(String key, Long defaultValue) {
                return mkvService.getLong(key, defaultValue);
            }

            @Override
            public Double getDouble(String key, Double defaultValue) {
                return mkvService.getDouble(key, defaultValue);
            }

            @Override
            public String getString(String key, String defaultValue) {
                return mkvService.getString(key, defaultValue);
            }

            @Override
            public Boolean getBoolean(String key, Boolean defaultValue) {
                return mkvService.getBool(key, defaultValue);
            }

            @Override
            public HashMap getHashMap(String key) {
                try {
                    // Any exception from the read or the cast is printed and turns into a null
                    // result, so callers must handle null as well as a missing key.
                    return (HashMap) mkvService.getObjSync(key, HashMap.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public ArrayList getArrayList(String key) {
                try {
                    return (ArrayList) mkvService.getObjSync(key, ArrayList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void remove(String key) {
                mkvService.remove(key);
            }
        };
    }
}
