/*
 * Sets up the on-device inference engine and the data center service, and binds compiled scripts
 * as event triggers on pipelines. init turns engines off as the tab config asks, fills in default
 * thread and log hooks, starts the engine, then builds and starts the data center service.
 * addEventTrigger checks its inputs on the caller's thread, then reads the script, builds the
 * trigger and binds it on an IO thread, sending a stat event on success. initApplication must run
 * before addEventTrigger, or every bind is skipped. push tags a map and hands it to Reporter.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.edgebase.dependencies.interfaces.IVBEdgeLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.datacenter.service.DataCenterServiceInitTask;
import com.tencent.qqlive.modules.vb.dynamicedge.export.VBEdgeInitConfig;
import com.tencent.qqlive.modules.vb.dynamicedge.export.VBEdgeInitTask;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeThread;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.utils.VBEdgeDisableToggle;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDataCenter;
import com.tencent.qqlivetv.odai.user.datacenter.impl.DataCenterDSLTriggerReportImpl;
import com.tencent.qqlivetv.odai.user.datacenter.impl.DataCenterDeviceInfoImpl;
import com.tencent.qqlivetv.odai.user.datacenter.impl.DataCenterMonitorReportImpl;
import com.tencent.qqlivetv.odai.user.edge.initconfig.KtcpEdgeInitConfigInject;
import com.tencent.qqlivetv.odai.user.edge.initconfig.KtcpEdgeTabConfig;
import com.tencent.qqlivetv.odai.user.edge.report.Reporter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCenter {
    private static final String TAG = "DataCenter";
    /**
     * Set by initApplication; addEventTrigger does nothing while it is null.
     */
    private static Application sApplication;
    /**
     * Read once when the class loads, so a later config change does not affect this class.
     */
    private static final boolean sIsEnable = DataCenterConfig.isEnable();

    /**
     * volatile so the flag written under the init lock is seen by other threads.
     */
    private static volatile boolean sIsInit = false;

    private static final int FILE_COPY_ARRAY_SIZE = 4096;

    public static void push(String eventId, Map<String, Object> map) {
        // A null map is replaced, but a caller's map is changed in place by the marker put below.
        if (map == null) {
            map = new HashMap<>();
        }
        // 标记该事件经由数据中心推送
        map.put(DataCenterReporter.DATACENTER_FLAG, DataCenterReporter.DATACENTER_FLAG);
        Reporter.reportEvent(eventId, map);
    }

    public static void initApplication(Application application) {
        sApplication = application;
    }

    public static synchronized void init() {
        // 非主进程只初始化一次，主进程每次调用都会重新初始化
        if (!sIsInit || ProcessUtils.isInMainProcess()) {
            sIsInit = true;
        } else {
            return;
        }

        // The engine is set up before the data center service.
        initEdgeService();
        initDataCenterService();
    }


    /**
     * 绑定 事件组颗 到数据中心的全局通道
     *
     * @param eventId         事件Id
     * @param dslScriptPath   JS 编译后的脚本
     * @param dslFuncSymbols  在JS脚本中用到的 本地的方法
     * @param dslVarSymbols   在JS脚本中用到的 本地的常量
     * @param moduleId        记录上报，它根据模版id
     */
    public static void addEventTrigger(String eventId,
                                       long moduleId,
                                       String dslScriptPath,
                                       List<DSLFuncSymbol> dslFuncSymbols,
                                       DSLVarSymbols dslVarSymbols) {
        // Same checks and asynchronous bind as the overload below, against the global pipeline
        // from VideoDataCenter.
        addEventTrigger(VideoDataCenter.getGlobalPipeline(), eventId, moduleId, dslScriptPath, dslFuncSymbols, dslVarSymbols);
    }

    /**
     * 绑定事件到指定的通道
     *
     * @param pipeline        通道
     * @param eventId         事件Id
     * @param dslScriptPath   JS 编译后的脚本
     * @param dslFuncSymbols  在JS脚本中用到的 本地的方法
     * @param dslVarSymbols   在JS脚本中用到的 本地的常量
     * @param moduleId        记录上报，它根据模版id
     */
    public static void addEventTrigger(AbsEventPipeline pipeline,
                                       String eventId,
                                       long moduleId,
                                       String dslScriptPath,
                                       List<DSLFuncSymbol> dslFuncSymbols,
                                       DSLVarSymbols dslVarSymbols) {
        // When disabled by config the call returns without logging.
        if (!sIsEnable) {
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            TVCommonLog.e(TAG, "addEventTrigger: id is empty");
            return;
        }
        if (TextUtils.isEmpty(dslScriptPath)) {
            TVCommonLog.e(TAG, "addEventTrigger: scriptPath is empty");
            return;
        }
        if (null == pipeline) {
            TVCommonLog.e(TAG, "addEventTriggerWithResHub() fail, pipeline is null");
            return;
        }
        // initApplication must have run before any trigger is bound.
        if (sApplication == null) {
            TVCommonLog.e(TAG, "addEventTriggerWithResHub: application not initialized");
            return;
        }


        // Everything from here runs on an IO thread; this method returns before the bind finishes,
        // and failures are only logged.
        ThreadPoolUtils.execIo(() -> {
            byte[] scriptBytes;
            // The whole script is read into memory in 4096-byte chunks; any read error drops the
            // bind.
            try (FileInputStream fis = new FileInputStream(dslScriptPath);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] bytes = new byte[FILE_COPY_ARRAY_SIZE];
                while (true) {
                    int size = fis.read(bytes);
                    if (size == -1) break;
                    bos.write(bytes, 0, size);
                }
                scriptBytes = bos.toByteArray();
            } catch (IOException e) {
                TVCommonLog.e(TAG, "failed to read script", e);
                return;
            }

            TVCommonLog.i(TAG, "addEventTrigger() :" + eventId + " with PipelineId:" + pipeline.getPipelineId());
            DSLEventTriggerBuilder builder = new VideoDSLEventTriggerBuilder();
            builder.withEventTriggerId(eventId)
                    .withDSLScriptBytes(scriptBytes)
                    .withNativeVar(dslVarSymbols);

            // Function symbols are optional; a null or empty list adds none. The trigger is then
            // built eagerly, and any trigger with the same id is removed before the new one is
            // added, so one pipeline never holds two triggers for one id.
            if (dslFuncSymbols != null && !dslFuncSymbols.isEmpty()) {
                for (DSLFuncSymbol dslFuncSymbol : dslFuncSymbols) {
                    builder.withNativeFunc(dslFuncSymbol);
                }
            }

            // 非懒加载初始化
            builder.notLazyInit();

            //不允许同一ID的JSY存在,防止出现多个JSY在同一通道中
            pipeline.removeEventTrigger(eventId);

            //把事件添加到通道上
            final DataCenterError error = pipeline.addEventTrigger(builder.build());

            // Because the old trigger was already removed, a failed add leaves no trigger for this
            // id on the pipeline.
            if (!DataCenterError.hasNoError(error)) {
                TVCommonLog.e(TAG, "bind jsy error:" + error.getMessage());
                return;
            }
            // The stat event carries the bound event id and the module id that identifies which
            // script was bound.
            NullableProperties properties = new NullableProperties();
            properties.put(DataCenterReporter.ODAI_REPORT_KEY_SCENE_ID, DataCenterReporter.SCENE_BIND_JSY);
            properties.put(DataCenterReporter.ODAI_REPORT_KEY_SUB_SCENE_ID, eventId);
            //代表哪个jsy
            properties.put(DataCenterReporter.ODAI_REPORT_KEY_MODULE, moduleId);
            StatHelper.dtReportTechEvent(DataCenterReporter.ODAI_REPORT_EVENT, properties);
            TVCommonLog.i(TAG, "bind jsy finish!");
        });
    }


    /**
     * 移除全局通道的事件
     *
     * @param eventId 事件Id
     */
    public static void removeEventTrigger(String eventId) {
        removeEventTrigger(VideoDataCenter.getGlobalPipeline(), eventId);
    }

    /**
     * 移除指定通道的事件
     *
     * @param pipeline 通道
     * @param eventId  事件Id
     */
    public static void removeEventTrigger(AbsEventPipeline pipeline, String eventId) {
        // Unlike adding, removal happens at once on the calling thread and needs no enable flag or
        // application.
        pipeline.removeEventTrigger(eventId);
    }

    /**
     * 数据中心初始化
     */
    private static void initDataCenterService() {
        // Builds the service config from DataCenterConfig parts, with the database on and the
        // table list taken from config, and tells the service whether it runs in the main process.
        DataCenterInitConfig.Builder ktcpDataCenterConfig = new DataCenterInitConfig.Builder()
                .setDeviceInfoImpl(new DataCenterDeviceInfoImpl())
                .setMonitorReportImpl(new DataCenterMonitorReportImpl())
                .setDSLTriggerReportImpl(new DataCenterDSLTriggerReportImpl())
                .setTableListJson(DataCenterConfig.getDataCenterDbTableConfig())
                .setDatabaseEnable(true)
                .setLogImpl(new DataCenterConfig.KtcpDataCenterLogConfig())
                .setKVImpl(new DataCenterConfig.KtcpDataCenterKvConfig())
                .setThreadImpl(new DataCenterConfig.KtcpDataCenterThreadConfig())
                .setMainProcess(ProcessUtils.isInMainProcess());

        DataCenterServiceInitTask.init(ktcpDataCenterConfig.build());
    }

    private static void initEdgeService() {
        // This method only ever passes false to the toggles, so it turns engines off but never
        // back on.
        if (!KtcpEdgeTabConfig.ENABLE) {
            // '线上开关' 关闭引擎
            VBEdgeDisableToggle.toggleEdge(false, "线上开关关闭");
        }

        if (!KtcpEdgeTabConfig.TFLITE_ENABLE) {
            VBEdgeDisableToggle.toggleTFLiteEdge(false, "TAB关闭TFLite引擎");
        }

        // The TFLite engine is also turned off in a 32-bit process when the tab config asks for
        // that.
        if (KtcpEdgeTabConfig.TFLITE_IGNORE_32_BIT_APP && !DeviceHelper.isProcess64Bit(ApplicationConfig.getAppContext())) {
            VBEdgeDisableToggle.toggleTFLiteEdge(false, "TAB关闭32位 TFLite引擎");
        }

        // Logs the engine state after the toggles above have been applied.
        String msg = "TAB: enable:" + VBEdgeDisableToggle.isEnable()
                + " tnnEnable:" +  VBEdgeDisableToggle.isTNNEnable()
                + " tfLiteEnable:" + VBEdgeDisableToggle.isTFLiteEnable();
        TVCommonLog.i(TAG, msg);

        VBEdgeInitConfig config = KtcpEdgeInitConfigInject.getInstance().getVBEdgeInitConfig();

        initEdgeService(config);
    }

    /**
     * 端推理引擎初始化
     */
    private static void initEdgeService(VBEdgeInitConfig vbEdgeInitConfig) {
        //未自定义线程和日志实现时，使用默认实现
        if (vbEdgeInitConfig.getIvbEdgeThread() == null) {
            // Defaults fill only missing hooks; a thread or log implementation already set in the
            // config is kept. The config object is changed in place.
            vbEdgeInitConfig.setEdgeThread(getIVBEdgeThread());
        }
        if (vbEdgeInitConfig.getIvbEdgeLog() == null) {
            vbEdgeInitConfig.setEdgeLog(getIVBEdgeLog());
        }
        VBEdgeInitTask.config(vbEdgeInitConfig);
    }

    private static IVBEdgeThread getIVBEdgeThread() {
        // Maps engine work to ThreadPoolUtils: main-thread posts, the IO pool, and the general
        // task pool for computation.
        return new IVBEdgeThread() {
            @Override
            public void execToMain(Runnable runnable) {
                ThreadPoolUtils.postRunnableOnMainThread(runnable);
            }

            @Override
            public void execIOTask(Runnable runnable) {
                ThreadPoolUtils.execIo(runnable);
            }

            @Override
            public void execComputationalTask(Runnable runnable) {
                ThreadPoolUtils.execTask(runnable);
            }
        };
    }

    private static IVBEdgeLog getIVBEdgeLog() {
        // Forwards each engine log level to TVCommonLog with the engine's own tag.
        return new IVBEdgeLog() {
            @Override
            public void i(String tag, String msg) {
                TVCommonLog.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                TVCommonLog.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                TVCommonLog.e(tag, msg);
            }
        };
    }
}
