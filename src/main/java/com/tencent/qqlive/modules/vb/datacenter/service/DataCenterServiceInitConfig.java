/*
 * Adapts a DataCenterInitConfig to AbsDataCenterInitConfig, supplying each proxy the data center
 * asks for. The device info, trigger report, monitor report, database, table list and flag getters
 * return whatever the config holds. The log, KV, thread and context proxies are resolved on first
 * call: the config's own implementation or context is used when set, otherwise one is built over
 * RAFT services or RAFT's context, and the result is cached. All fields are static, so a newer
 * instance replaces sInitConfig for every instance, while proxies cached earlier stay as they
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
    private static DataCenterInitConfig sInitConfig;
    private static IDataCenterLog sLogProxy;
    private static IDataCenterKV sKVProxy;
    private static IDataCenterThread sThreadProxy;
    private static Context sContext;

    public DataCenterServiceInitConfig(DataCenterInitConfig initConfig) {
        // A null config is replaced by a default built from the Builder, so getters can call
        // sInitConfig without a null check once any instance exists.
        sInitConfig = initConfig == null ? new DataCenterInitConfig.Builder().build() : initConfig;
    }

    @Override
    public IDataCenterDeviceInfo getDeviceInfoProxy() {
        return sInitConfig.getDeviceInfoImpl();
    }

    @Override
    public IDSLTriggerReport getTriggerReportProxy() {
        return sInitConfig.getDSLTriggerReportImpl();
    }

    @Override
    public IDataCenterMonitorReport getMonitorReportProxy() {
        return sInitConfig.getMonitorReportImpl();
    }

    @Override
    public IDataCenterDataBase getDatabaseProxy() {
        return sInitConfig.getDatabaseImpl();
    }

    @Override
    public String getTableListJson() {
        return sInitConfig.getTableListJson();
    }

    @Override
    public boolean isDatabaseEnable() {
        return sInitConfig.isDatabaseEnable();
    }

    @Override
    public boolean isMainProcess() {
        return sInitConfig.isMainProcess();
    }

    @Override
    public IDataCenterLog getLogProxy() {
        // Cached in a static field after the first call, so a log implementation set on a later
        // config is not picked up.
        if (sLogProxy == null) {
            if (sInitConfig.getLogImpl() != null) {
                sLogProxy = sInitConfig.getLogImpl();
            } else {
                sLogProxy = createLogProxy();
            }
        }
        return sLogProxy;
    }

    @Override
    public IDataCenterKV getKVProxy() {
        if (sKVProxy == null) {
            if (sInitConfig.getKVImpl() != null) {
                sKVProxy = sInitConfig.getKVImpl();
            } else {
                sKVProxy = createKVProxy();
            }
        }
        return sKVProxy;
    }

    @Override
    public IDataCenterThread getThreadProxy() {
        if (sThreadProxy == null) {
            if (sInitConfig.getThreadImpl() != null) {
                sThreadProxy = sInitConfig.getThreadImpl();
            } else {
                // Built only when the config supplies no thread implementation. Each method looks
                // up the RAFT thread service at call time, not when the proxy is created.
                sThreadProxy = new IDataCenterThread() {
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
        return sThreadProxy;
    }

    @Override
    public Context getContext() {
        if (sContext == null) {
            if (sInitConfig.getContext() != null) {
                sContext = sInitConfig.getContext();
            } else {
                // Falls back to RAFT's context when the config has none.
                sContext = RAFT.getContext();
            }
        }
        return sContext;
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
        final IVBKVService kvService = RAFT.get(IVBKVService.class);

        return new IDataCenterKV() {
            @Override
            public void put(String key, Long value) {
                // The boxed value is unboxed before storing, so a null Long or Double cannot be
                // passed to these two put methods.
                kvService.put(key, value.longValue());
            }

            @Override
            public void put(String key, Double value) {
                kvService.put(key, value.doubleValue());
            }

            @Override
            public void put(String key, String value) {
                kvService.put(key, value);
            }

            @Override
            public void put(String key, Object value) {
                // Arbitrary objects go through the service's synchronous object write, unlike the
                // typed puts above.
                kvService.putObjSync(key, value);
            }

            @Override
            public void put(String key, boolean value) {
                kvService.put(key, value);
            }

            @Override
            public Long getLong(String key, Long defaultValue) {
                return kvService.getLong(key, defaultValue);
            }

            @Override
            public Double getDouble(String key, Double defaultValue) {
                return kvService.getDouble(key, defaultValue);
            }

            @Override
            public String getString(String key, String defaultValue) {
                return kvService.getString(key, defaultValue);
            }

            @Override
            public Boolean getBoolean(String key, Boolean defaultValue) {
                return kvService.getBool(key, defaultValue);
            }

            @Override
            public HashMap getHashMap(String key) {
                try {
                    // Any exception from the read or the cast is printed and turns into a null
                    // result, so callers must handle null as well as a missing key.
                    return (HashMap) kvService.getObjSync(key, HashMap.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public ArrayList getArrayList(String key) {
                try {
                    return (ArrayList) kvService.getObjSync(key, ArrayList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void remove(String key) {
                kvService.remove(key);
            }
        };
    }
}
