/*
 * Runs on-device inference for one downloaded scene package by joining a script interpreter to a
 * native inference engine. The constructor registers four script-callable functions.
 * syncInitEdgeJSYInterpreter builds the interpreter from the package script, those functions, any
 * scene-supplied functions, and a variable table that exposes edgeInputData. runScript stores the
 * caller's input and runs the script. The script can then call edgeInitModel to start the engine,
 * edgeInference to run the model, and edgeResult to hand back its result. Engine startup follows a
 * status machine guarded by a cached init error, and each stage sends timing or error reports.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.InterpreterFactory;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.dynamicedge.export.VBDynamicEdgeEngineConfig;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeSoLoader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeInferenceInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeSoLoader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeThread;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInferReportEntity;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInitReportEntity;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeReporter;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.utils.VBEdgeDisableToggle;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.utils.VBEdgeFileUtils;
import com.tencent.qqvideo.edgeengine.IVBEdgeEngine;
import com.tencent.qqvideo.edgeengine.VBEdgeEngineFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * description: 动态场景端推理引擎
 */
public class VBDynamicEdge {
    /**
     * Log tag; logI and logE also prefix every message with the formatted scene id.
     */
    private static final String TAG = "[Edge][VBDynamicEdge]";

    //等待so加载的总超时时间
    private static final int SO_WAIT_DURATION = 30;

    /**
     * IDLE is the starting state and the one that release and reloadModel restore. INIT is set
     * while syncInitEdgeEngine runs. READY means initEdgeEngine finished without throwing. ERROR
     * means startup threw, and the error is kept in mVBEdgeInitError.
     */
    public enum VBEdgeEngineStatus {
        IDLE,
        INIT,
        ERROR,
        READY
    }

    //下载管理器
    private VBEdgePackageDownloader mVBEdgePackageDownloader;
    //场景端推理相关信息
    private VBEdgeInferenceInfo mVBEdgeInferenceInfo;

    //端推理的嵌入式脚本
    private AbsDSLInterpreter mDSLInterpreter;

    //释放回调
    private DynamicEdgeCallback mDynamicEdgeCallback;

    /**
     * Owner hook, invoked when the script calls edgeRelease.
     */
    public interface DynamicEdgeCallback {
        void onRelease();
    }

    //保存端推理提供给脚本的方法
    protected List<DSLFuncSymbol> mEdgeInferenceFunctionSymbols = new ArrayList<>();

    /**
     * Volatile because inference and getEdgeEngineStatus read it without taking the object lock.
     */
    private volatile VBEdgeEngineStatus mEdgeStatus = VBEdgeEngineStatus.IDLE;

    /**
     * Last startup failure. syncInitEdgeEngine rethrows it instead of retrying until the status is
     * reset to IDLE. It is never cleared, but an IDLE status makes it ignored.
     */
    private VBEdgeError mVBEdgeInitError = null;
    /**
     * Created lazily in initEdgeEngine and reused by later inits. It is released and nulled by
     * reloadModel and release, and read without a lock in inference.
     */
    private volatile IVBEdgeEngine mEdgeEngine;
    // 端推理外部输入数据
    private Map mEdgeInputData;

    /**
     * Registers the built-in script functions. The second argument of each DSLFuncSymbol is kept
     * as given: 0 for edgeInitModel and 1 for the others.
     */
    public VBDynamicEdge(VBEdgePackageDownloader edgePackageDownloader,
                         VBEdgeInferenceInfo edgeInferenceInfo,
                         DynamicEdgeCallback callback) {
        mVBEdgePackageDownloader = edgePackageDownloader;
        mVBEdgeInferenceInfo = edgeInferenceInfo;
        mDynamicEdgeCallback = callback;
        //DSL增加端推理初始化方法
        mEdgeInferenceFunctionSymbols.add(new DSLFuncSymbol(VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_INIT, VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_INIT_ARG_COUNT) {
            @Override
            public Object exec(DSLFuncArgs arg) {
                logI("数据中心初始化推理引擎");
                // A startup failure is passed to the inference info as an error result and
                // returned to the script as the function value, not thrown. Success returns null.
                try {
                    //edgeInitModel 要求串行初始化引擎
                    syncInitEdgeEngine();
                } catch (VBEdgeError e) {
                    logE(e.errorCode + e.errorMsg);
                    mVBEdgeInferenceInfo.noticeEdgeResult(null, e);
                    return e;
                }
                return null;
            }
        });
        //DSL增加端推理执行方法
        mEdgeInferenceFunctionSymbols.add(new DSLFuncSymbol(VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_INFERENCE, VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_INFERENCE_ARG_COUNT) {
            @Override
            public Object exec(DSLFuncArgs arg) {
                logI("数据中心拉起推理脚本");
                try {
                    // Only a Map is accepted. Null or any other type becomes a -6000 error that
                    // the catch below handles at once, so the script gets null and the inference
                    // info gets the error.
                    if (arg.getArg(0) instanceof Map) {
                        return inference((Map) arg.getArg(0));
                    } else {
                        throw new VBEdgeError(-6000, buildErrorMsg(" input data must be map not null " + arg.getArg(0)));
                    }
                } catch (VBEdgeError e) {
                    logE(e.errorCode + e.errorMsg);
                    mVBEdgeInferenceInfo.noticeEdgeResult(null, e);
                }
                return null;
            }
        });
        //DSL增加端推理结果返回方法
        mEdgeInferenceFunctionSymbols.add(new DSLFuncSymbol(VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_RESULT, 1) {
            @Override
            public Object exec(DSLFuncArgs arg) {
                logI("返回终端推理结果：edgeResult");
                //result 是一个js数据理论可以是任何类型
                mVBEdgeInferenceInfo.noticeEdgeResult(arg.getArg(0), null);
                return null;
            }
        });
        //DSL增加端推理脚本释放智能模型的能力
        mEdgeInferenceFunctionSymbols.add(new DSLFuncSymbol(VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_RELEASE, 1) {
            @Override
            public Object exec(DSLFuncArgs arg) {
                logI("推理脚本释放端智能模型");
                // Calls the owner's callback directly, so that callback must not be null when the
                // script calls edgeRelease.
                mDynamicEdgeCallback.onRelease();
                return null;
            }
        });
    }

    /**
     * Not synchronized. The new info is used by later script calls, interpreter builds, and
     * release.
     */
    public void setVBEdgeInferenceInfo(VBEdgeInferenceInfo vbEdgeInferenceInfo) {
        this.mVBEdgeInferenceInfo = vbEdgeInferenceInfo;
    }

    /**
     * description: 初始化端推理脚本运行器
     */
    public synchronized void syncInitEdgeJSYInterpreter(boolean forceReload) throws VBEdgeError {
        // Rebuilds only when no interpreter exists yet or the caller forces it. Otherwise it does
        // nothing, even if the package changed.
        if (mDSLInterpreter == null || forceReload) {
            logI("初始化端推理脚本");
            if (mVBEdgePackageDownloader.getEdgeInferenceScriptFile() == null ||
                    !mVBEdgePackageDownloader.getEdgeInferenceScriptFile().exists()) {
                logE("算法包中未找到推理脚本");
                VBEdgeError error = new VBEdgeError(-3002, buildErrorMsg("算法包中未找到推理脚本"));
                // A missing script is reported only after a successful download. In any other
                // download state it is thrown without a report, because the file may simply not be
                // there yet.
                if (mVBEdgePackageDownloader.getDownloadState() == VBEdgePackageDownloader.DownloadState.SUCCESS) {
                    reportError(error);
                }
                throw error;
            }
            // Built-in functions come first, followed by the scene's own functions, which may be
            // null.
            List<DSLFuncSymbol> edgeFuncSymbols = new ArrayList();
            edgeFuncSymbols.addAll(mEdgeInferenceFunctionSymbols);
            if (mVBEdgeInferenceInfo.inferenceDSLFuncSymbols != null) {
                edgeFuncSymbols.addAll(mVBEdgeInferenceInfo.inferenceDSLFuncSymbols);
            }
            long beginTime = SystemClock.elapsedRealtime();
            try {
                // The script bytes are read from the package file, and the variable table is
                // wrapped so that edgeInputData is added in front of the scene's variables.
                mDSLInterpreter = InterpreterFactory.createInterpreter(mVBEdgePackageDownloader.getResId(),
                        mVBEdgePackageDownloader.getResVersion() + "",
                        VBEdgeFileUtils.loadFileByte(mVBEdgePackageDownloader.getEdgeInferenceScriptFile()), edgeFuncSymbols,
                        new EdgeInferenceDSLVarSymbols(mVBEdgeInferenceInfo.inferenceDSLVarSymbols));
                VBEdgeReporter.onJSYCreateSuccess(mVBEdgePackageDownloader.getResId(), mVBEdgePackageDownloader.getResVersion(),
                        SystemClock.elapsedRealtime() - beginTime);
            } catch (DataCenterError e) {
                // Keeps the interpreter's own code as the inner code beneath -3003, then reports
                // and rethrows.
                VBEdgeError error = new VBEdgeError(-3003, e.getErrorCode(), buildErrorMsg(e.toString()));
                reportError(error);
                throw error;
            }
        }
    }

    public synchronized void syncInitEdgeEngine() throws VBEdgeError {
        // Idempotent once READY, so repeated edgeInitModel calls from the script cost nothing.
        if (mEdgeStatus == VBEdgeEngineStatus.READY) {
            return;
        }
        // After a failure, later calls rethrow the same error rather than retry. Only reloadModel
        // or release, by setting IDLE, allow a fresh attempt.
        if ((mEdgeStatus != VBEdgeEngineStatus.IDLE) && (mVBEdgeInitError != null)) {
            throw mVBEdgeInitError;
        }
        logI("初始化端推理模型...");
        mEdgeStatus = VBEdgeEngineStatus.INIT;
        VBEdgeInitReportEntity initReportEntity = new VBEdgeInitReportEntity(mVBEdgePackageDownloader);
        initReportEntity.onStart();
        boolean isNewEngine;
        try {
            // Without a model directory, startup fails with -1301 before the toggle or engine are
            // touched.
            if (mVBEdgePackageDownloader.getEdgeModelFileDir() == null) {
                logE("syncInitEdgeEngine error 模型文件无法找到");
                VBEdgeError error = new VBEdgeError(-1301, "模型文件无法找到");
                initReportEntity.fillError(error);
                VBEdgeReporter.reportEdgeInit(initReportEntity);
                mEdgeStatus = VBEdgeEngineStatus.ERROR;
                mVBEdgeInitError = error;
                //模型文件无法找到
                throw error;
            }
            // 禁用开关
            checkIfEnable();
            // The status becomes READY whenever initEdgeEngine returns, whether its boolean is
            // true or false.
            isNewEngine = initEdgeEngine();
            mEdgeStatus = VBEdgeEngineStatus.READY;
        } catch (VBEdgeError vbEdgeError) {
            mVBEdgeInitError = vbEdgeError;
            initReportEntity.fillError(vbEdgeError);
            VBEdgeReporter.reportEdgeInit(initReportEntity);
            mEdgeStatus = VBEdgeEngineStatus.ERROR;
            throw vbEdgeError;
        }
        // When the engine's initEngine returned false, the success report and success log are
        // skipped, although the status is already READY.
        if (!isNewEngine) {
            return;
        }
        initReportEntity.fillEdgeData(mEdgeEngine);
        initReportEntity.onInitFinished();
        VBEdgeReporter.reportEdgeInit(initReportEntity);
        logI("初始化端推理模型成功");
    }

    /**
     * Starts work only from IDLE and runs startup on a computation thread. Failures are only
     * printed here, but syncInitEdgeEngine has already cached and reported them. A second call
     * made before the task runs still sees IDLE and queues another task, which then returns at
     * READY or rethrows the cached error.
     */
    public synchronized void asyncInitEdgeService() {
        logI("asyncInitEdgeService");
        if (mEdgeStatus != VBEdgeEngineStatus.IDLE) {
            return;
        }
        VBEdgeThread.execComputationalTask(() -> {
            try {
                syncInitEdgeEngine();
            } catch (VBEdgeError vbEdgeError) {
                vbEdgeError.printStackTrace();
            }
        });
    }

    /**
     * The input is stored before running so that the script's edgeInputData lookups see it during
     * this run.
     */
    public synchronized void runScript(Map inputData) throws VBEdgeError {
        logI("run script");
        mEdgeInputData = inputData;
        if (mDSLInterpreter != null) {
            try {
                long beginTime = SystemClock.elapsedRealtime();
                mDSLInterpreter.run();
                VBEdgeReporter.onJSYRunSuccess(mVBEdgePackageDownloader.getResId(), mVBEdgePackageDownloader.getResVersion(),
                        SystemClock.elapsedRealtime() - beginTime);
            } catch (Exception e) {
                VBEdgeError error = new VBEdgeError(-3040, buildErrorMsg(" 推理脚本运行器运行错误：" + e.getMessage()));
                reportError(error);
                throw error;
            }
        } else {
            VBEdgeError error = new VBEdgeError(-3001, buildErrorMsg(" 推理脚本运行器为空，可能未初始化场景"));
            // A missing interpreter is reported only while the package is still downloading, and
            // it is thrown in every case.
            if (mVBEdgePackageDownloader.getDownloadState() == VBEdgePackageDownloader.DownloadState.DOWNLOADING) {
                reportError(error);
            }
            throw error;
        }
    }

    /**
     * Not synchronized. It relies on the volatile status and engine, so it can run while another
     * thread is inside a synchronized method.
     */
    public Map<String, Map<String, List>> inference(Map data) throws VBEdgeError {
        // Built first so that even early failures are reported with the model name and version
        // when an engine exists.
        VBEdgeInferReportEntity reportEntity = createVbEdgeInferReportEntity();
        if (mEdgeStatus == VBEdgeEngineStatus.ERROR) {
            VBEdgeError error;
            if (mVBEdgeInitError != null) {
                // Wraps the cached startup error as the cause and adds its message.
                error = new VBEdgeError(-2002,
                        buildErrorMsg("端推理初始化异常" + mVBEdgeInitError.errorMsg), mVBEdgeInitError);
            } else {
                error = new VBEdgeError(-2002, buildErrorMsg("端推理初始化异常"));
            }
            doInferErrorReport(reportEntity, error);
            throw error;
        }
        // Covers an engine never started, or one dropped by release or reloadModel.
        if (mEdgeEngine == null) {
            VBEdgeError vbEdgeError = new VBEdgeError(-2002, buildErrorMsg(" 端推理未初始化"));
            doInferErrorReport(reportEntity, vbEdgeError);
            throw vbEdgeError;
        }

        try {
            reportEntity.onStart();
            Map<String, Map<String, List>> result = mEdgeEngine.inference(data);
            reportEntity.onInferenceFinished();
            VBEdgeReporter.reportInference(reportEntity);
            return result;
        } catch (VBEdgeError inferError) {
            doInferErrorReport(reportEntity, inferError);
            // The report keeps the engine's original error, while the caller receives a new -6000
            // error whose message holds its text.
            throw new VBEdgeError(-6000, buildErrorMsg(inferError.toString()));
        }
    }


    /**
     * description: 重新加载模型
     */
    public synchronized void reloadModel() {
        // Releases and drops the current engine, then forces IDLE so the cached error is bypassed
        // and startup runs again. A failure is only logged, so the status stays ERROR.
        logE("开始 reload model...");
        JSYDebugUtils.getInstance().requestUpdateResource();
        if (mEdgeEngine != null) {
            mEdgeEngine.release();
        }
        mEdgeEngine = null;
        try {
            mEdgeStatus = VBEdgeEngineStatus.IDLE;
            syncInitEdgeEngine();
            logE("重新加载模型成功！！，模型地址：" + getModelUrl());
        } catch (VBEdgeError e) {
            logE("重新加载模型失败，模型地址：" + getModelUrl() + " 错误信息：" + e);
        }
    }

    /**
     * description: 释放
     */
    public synchronized void release() {
        // Also drops the interpreter, so runScript fails with -3001 until
        // syncInitEdgeJSYInterpreter runs again. The IDLE status lets the next startup retry.
        mVBEdgeInferenceInfo.release();
        mDSLInterpreter = null;
        if (mEdgeEngine != null) {
            mEdgeEngine.release();
        }
        mEdgeEngine = null;
        mEdgeStatus = VBEdgeEngineStatus.IDLE;
        JSYDebugUtils.getInstance().requestUpdateResource();
    }

    /**
     * Null-guarded, unlike the script functions, which use the inference info directly.
     */
    public void noticeInferError(VBEdgeError error) {
        if (mVBEdgeInferenceInfo != null) {
            mVBEdgeInferenceInfo.noticeEdgeResult(null, error);
        }
    }

    public VBEdgeEngineStatus getEdgeEngineStatus() {
        return mEdgeStatus;
    }

    //在外部脚本变量的基础上增加 edgeInputData
    private class EdgeInferenceDSLVarSymbols extends DSLVarSymbols {
        /**
         * Scene-supplied variable table that every lookup and object operation other than
         * edgeInputData delegates to; may be null.
         */
        DSLVarSymbols mOuterDSLVarSymbols;
        private List<String> mFinalVarNames = new ArrayList<>();

        /**
         * The parent receives null, and the name list starts with edgeInputData followed by the
         * outer table's names when it has any.
         */
        public EdgeInferenceDSLVarSymbols(DSLVarSymbols outer) {
            super(null);
            mOuterDSLVarSymbols = outer;
            mFinalVarNames.add(VBEdgeConstants.JSY_NATIVE_VAR_EDGE_INPUT_DATA);
            if (mOuterDSLVarSymbols != null && mOuterDSLVarSymbols.getNames() != null) {
                mFinalVarNames.addAll(mOuterDSLVarSymbols.getNames());
            }
        }

        @Override
        public Object variableWithName(String name) {
            // Returns the outer instance's field at lookup time, so it always reflects the input
            // from the latest runScript call.
            if (VBEdgeConstants.JSY_NATIVE_VAR_EDGE_INPUT_DATA.equals(name)) {
                return mEdgeInputData;
            } else if (mOuterDSLVarSymbols != null) {
                return mOuterDSLVarSymbols.variableWithName(name);
            } else {
                return null;
            }
        }

        @Override
        public void objectPut(Object key, Object k, Object v) {
            // With no outer table, a put is silently dropped.
            if (mOuterDSLVarSymbols != null) {
                mOuterDSLVarSymbols.objectPut(key, k, v);
            }
        }

        @Override
        public Object objectGet(Object key, Object k) {
            // With no outer table, both gets return null.
            if (mOuterDSLVarSymbols != null) {
                return mOuterDSLVarSymbols.objectGet(key, k);
            }
            return null;
        }

        @Override
        public List<String> objectGetKeys(Object key) {
            if (mOuterDSLVarSymbols != null) {
                return mOuterDSLVarSymbols.objectGetKeys(key);
            }
            return null;
        }

        @Override
        public List<String> getNames() {
            // Returns the list built in the constructor, so names added to the outer table later
            // are not seen.
            return mFinalVarNames;
        }
    }

    //====================utils========================
    private VBEdgeInferReportEntity createVbEdgeInferReportEntity() {
        // Empty strings stand in when there is no engine, no model config, or no downloader.
        String modelName = "";
        String modelVersion = "";
        if (mEdgeEngine != null) {
            EdgeModelConfig modelConfig = mEdgeEngine.getEdgeModelConfig();
            if (modelConfig != null) {
                modelName = modelConfig.getModelName();
                modelVersion = modelConfig.getModelVersion();
            }
        }
        String resId = "";
        String resVer = "";
        if (mVBEdgePackageDownloader != null) {
            resId = mVBEdgePackageDownloader.getResId();
            resVer = mVBEdgePackageDownloader.getResVersion();
        }

        return new VBEdgeInferReportEntity(modelName, modelVersion, resId, resVer);
    }


    /**
     * Global kill switch. A disabled state fails startup with -11 and the toggle's reason.
     */
    private void checkIfEnable() throws VBEdgeError {
        if (!VBEdgeDisableToggle.isEnable()) {
            throw new VBEdgeError(-11,
                    VBEdgeDisableToggle.getReason());
        }
    }

    /**
     * Requires mEdgeEngine to exist with its model config loaded, which initEdgeEngine ensures by
     * calling initModelConfig first. Returns at once if the library for this model type is already
     * loaded.
     */
    private synchronized void initSo() throws VBEdgeError {
        EdgeModelConfig.EdgeModelType modelType = mEdgeEngine.getEdgeModelConfig().getModelType();
        if (VBEdgeSoLoader.isSOLoaded(modelType)) {
            return;
        }
        // Single-element arrays let the callback write results that this thread reads after the
        // latch.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final VBEdgeError[] error = {null};
        final boolean[] success = {false};
        VBEdgeSoLoader.loadSO(modelType, new IVBEdgeSoLoader.IVBEdgeSoLoadCallback() {
            @Override
            public void onSuccess() {
                success[0] = true;
                countDownLatch.countDown();
            }

            @Override
            public void onError(int internalErrorCode, String errorMsg) {
                error[0] = new VBEdgeError(-1103, internalErrorCode, errorMsg);
                countDownLatch.countDown();
            }
        });
        try {
            // Waits up to 30 seconds. An interrupt is printed and treated like a timeout.
            countDownLatch.await(SO_WAIT_DURATION, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If onError fired, its -1103 error is thrown. If neither callback fired in time, for
        // example after a 30-second timeout, the latch count is still 1 and the message ends with
        // ":1".
        if (!success[0]) {
            if (error[0] == null) {
                error[0] = new VBEdgeError(-1103,
                        "初始化端推理So超时:" + countDownLatch.getCount());
            }
            throw error[0];
        }
    }

    /**
     * Returns the engine's initEngine result, which syncInitEdgeEngine uses to decide whether to
     * send the success report.
     */
    private synchronized boolean initEdgeEngine() throws VBEdgeError {
        String modelUrl = getModelUrl();
        logI(" 初始化引擎，模型地址：" + modelUrl);
        if (mEdgeEngine == null) {
            // Built only once, from the resource id, the shared temp directory, the model path,
            // and the resource version.
            mEdgeEngine = VBEdgeEngineFactory.create(new VBEdgeEngineConfig(mVBEdgePackageDownloader.getResId(),
                    VBDynamicEdgeEngineConfig.edgeTempFileDir, modelUrl, mVBEdgePackageDownloader.getResVersion()));
        }

        // Loads the model config before the type checks below, since they read the model type from
        // it.
        mEdgeEngine.initModelConfig();
        Log.e(TAG, "ModelType:" + mEdgeEngine.getEdgeModelConfig().getModelType());
        // Each supported type has its own toggle, and a disabled type fails with -11 and that
        // type's reason. Any type other than TNN or TFLITE is rejected with -11.
        switch (mEdgeEngine.getEdgeModelConfig().getModelType()) {
            case TNN:
                if (!VBEdgeDisableToggle.isTNNEnable()) {
                    throw new VBEdgeError(-11,
                            VBEdgeDisableToggle.getTNNReason());
                }
                break;
            case TFLITE:
                if (!VBEdgeDisableToggle.isTFLiteEnable()) {
                    throw new VBEdgeError(-11,
                            VBEdgeDisableToggle.getTFLiteReason());
                }
                break;
            default:
                throw new VBEdgeError(-11,
                        "unknown ModuleType:" + mEdgeEngine.getEdgeModelConfig().getModelType());
        }

        // The native library is loaded only after the toggle checks pass, and it must be loaded
        // before initEngine.
        initSo();
        boolean result = mEdgeEngine.initEngine();
        JSYDebugUtils.getInstance().requestUpdateResource();
        return result;
    }

    /**
     * Absolute path of the model directory, used both as the engine's model location and in log
     * messages.
     */
    private String getModelUrl() {
        return mVBEdgePackageDownloader.getEdgeModelFileDir().getAbsolutePath();
    }

    private void doInferErrorReport(VBEdgeInferReportEntity reportEntity, VBEdgeError error) {
        reportEntity.fillError(error);
        VBEdgeReporter.reportInference(reportEntity);
    }

    /**
     * Tags the error with this package's resource id and version.
     */
    private void reportError(VBEdgeError error) {
        VBEdgeReporter.onReportError(mVBEdgePackageDownloader.getResId(), mVBEdgePackageDownloader.getResVersion(), error);
    }

    private void logE(String str) {
        VBEdgeLog.e(TAG, VBEdgeLog.formatSceneId(mVBEdgePackageDownloader.getResId()) + str);
    }

    private void logI(String str) {
        VBEdgeLog.i(TAG, VBEdgeLog.formatSceneId(mVBEdgePackageDownloader.getResId()) + str);
    }


    /**
     * For resource id "a" and version "3", this gives "a ver:3 msg:" followed by the text.
     */
    private String buildErrorMsg(String str) {
        return mVBEdgePackageDownloader.getResId() + " ver:" + mVBEdgePackageDownloader.getResVersion() + " msg:" + str;
    }
}
