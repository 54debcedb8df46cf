/*
 * Manages one resource's lifecycle: it loads the algorithm package through a downloader, then
 * builds and initializes a dynamic-edge engine that runs inference scripts, and finally releases
 * that engine. Loading and engine setup run as computational tasks. asyncInitRes sets
 * mFinishedInit under the handler's monitor and then runs any queued mAfterInitContinueProcess, so
 * asyncInitInferenceScript either sets up the engine at once or queues itself until loading ends.
 * Script runs go through runEdgeScript, which checks the stored init error and that the engine
 * exists before running. Init results reach the caller's init callback on the main thread, and the
 * callback is cleared after use.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeServerHandler;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInitCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeDataCenterInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeInferenceInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeThread;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeReporter;

import java.util.List;
import java.util.Map;

/**
 * Edge Server Handler ,持有与当前资源相关的所有信息，负责管理一个完整的资源生命周期
 */
public class VBEdgeServerHandler implements IVBEdgeServerHandler, VBEdgeDataCenter.VBEdgeDataCenterCallBack, VBDynamicEdge.DynamicEdgeCallback {
    private static final String TAG = "[Edge][VBEdgeServerHandler]";
    private String mResId;

    /**
     * 数据中心
     */
    private VBEdgeDataCenter mVBEdgeDataCenter;

    /**
     * 动态建边服务实体，负责执行推理脚本
     */
    private VBDynamicEdge mVBDynamicEdge;

    /**
     * 算法动态包信息
     */
    private VBEdgePackageDownloader mVBEdgePackageDownloader;

    /**
     * 初始化错误信息，若不存在错误则为 null
     */
    private volatile VBEdgeError mInitError;

    /**
     * 初始化完成回调
     */
    private VBEdgeInitCallback mVBEdgeInitCallback;

    /**
     * Starts at -1 and takes the builder's task id. When a continuation is given, a successful
     * load replaces it with the loaded package version.
     */
    private long mResVersion = -1;

    /**
     * 在下载和加载完成后执行的动作
     */
    private volatile ContinueProcess mAfterInitContinueProcess = null;

    /**
     * Set under the handler's monitor once package loading ends, on success or failure.
     * asyncInitInferenceScript reads it under the same monitor to choose between starting now and
     * queuing.
     */
    private volatile boolean mFinishedInit = false;

    /**
     * Cleared when async inference setup starts and set by releaseEdge. Queued or pending engine
     * setup checks it, so a release in between cancels the setup.
     */
    private volatile boolean mHasReleased = false;

    /**
     * Copies the resource id and task id and creates the package downloader from them. The engine
     * and data center stay null until later init calls create them.
     */
    public VBEdgeServerHandler(VBEdgeServerHandlerBuilder builder) {
        mResId = builder.getResId();
        mResVersion = builder.getTaskId();
        mVBEdgePackageDownloader = new VBEdgePackageDownloader(mResId, mResVersion);
        mVBEdgeInitCallback = builder.getInitCallBack();
    }

    /**
     * Same setup as the plain builder. The full builder's symbol lists and inference callback are
     * not read here.
     */
    public VBEdgeServerHandler(VBEdgeServerHandlerFullBuilder builder) {
        mResId = builder.getResId();
        mResVersion = builder.getTaskId();
        mVBEdgePackageDownloader = new VBEdgePackageDownloader(mResId, mResVersion);
        mVBEdgeInitCallback = builder.getInitCallBack();
    }

    /**
     * Returns a builder bound to this handler. Its prepare or asyncPrepare calls back into
     * syncInitInferenceScript or asyncInitInferenceScript.
     */
    @Override
    public VBEdgeServerHandlerPrepareInferenceBuilder prepareForInference(VBEdgeInferenceResultCallback vbEdgeInferenceResultCallback) {
        return new VBEdgeServerHandlerPrepareInferenceBuilder(vbEdgeInferenceResultCallback, this);
    }

    @Override
    public void syncInitEdgeModel() throws VBEdgeError {
        // The stored init error is thrown before the engine is touched. mVBDynamicEdge must
        // already have been created by a prepare call.
        checkInit();
        mVBDynamicEdge.syncInitEdgeEngine();
    }

    @Override
    public void runInferenceScript(Map<String, List> baseData) {
        logI("运行推理脚本");
        // Passing true makes the worker task wait for engine init before running. The
        // engine-triggered path in onEdgeScriptRunWithInputData does not wait.
        runEdgeScript(baseData, true);
    }

    @Override
    public String getResVersion() {
        VBEdgePackageDownloader downloader = mVBEdgePackageDownloader;
        // Returns "" when there is no downloader.
        return downloader == null ? "" : downloader.getResVersion();
    }

    @Override
    public VBDynamicEdge.VBEdgeEngineStatus getEdgeEngineStatus() {
        VBDynamicEdge dynamicEdge = mVBDynamicEdge;
        // Reports IDLE when no engine exists, for example before prepare or after releaseEdge has
        // cleared the field.
        return dynamicEdge == null ? VBDynamicEdge.VBEdgeEngineStatus.IDLE : dynamicEdge.getEdgeEngineStatus();
    }

    @Override
    public VBEdgePackageDownloader getEdgePackageFileInfo() {
        return mVBEdgePackageDownloader;
    }

    @Override
    public void onEdgeAsyncInitModel() {
        VBDynamicEdge dynamicEdge = mVBDynamicEdge;
        // Engine callback. It is skipped after release, when the field is null, or when an init
        // error is stored.
        if (dynamicEdge != null && mInitError == null) {
            dynamicEdge.asyncInitEdgeService();
        }
    }

    @Override
    public void onEdgeScriptRunWithInputData(Map baseData) {
        runEdgeScript(baseData, false);
    }

    /**
     * Queues the run on a computational thread, so the caller never blocks. Any VBEdgeError from
     * the readiness check, the init wait or the script is logged and passed to the engine's
     * noticeInferError when an engine is present.
     */
    public void runEdgeScript(Map baseData, boolean needWaitInit) {
        logI("端推理数据：" + baseData);
        VBEdgeThread.execComputationalTask(() -> {
            try {
                VBDynamicEdge readyEdge = checkEdgeReady();
                if (needWaitInit) {
                    // 显式调用时，阻塞等待推理引擎初始化完成
                    readyEdge.syncInitEdgeEngine();
                }
                readyEdge.runScript(baseData);
            } catch (VBEdgeError error) {
                logE("端推理脚本运行错误：" + error);
                // Read again into a local because the error may come from checkEdgeReady with no
                // engine, or a release may have cleared the field meanwhile.
                VBDynamicEdge dynamicEdge = mVBDynamicEdge;
                if (dynamicEdge != null) {
                    dynamicEdge.noticeInferError(error);
                }
            }
        });

    }

    @Override
    public void onRelease() {
        // A release that arrives through a callback interface takes the same teardown path as an
        // explicit releaseEdge.
        releaseEdge();
    }

    @Override
    public void releaseEdge() {
        // Releases the engine and drops the reference, so status then reads IDLE and runs fail
        // with -3020. mHasReleased is set so pending async engine setup is cancelled. The
        // downloader and data center are kept.
        VBDynamicEdge dynamicEdge = mVBDynamicEdge;
        if (dynamicEdge != null) {
            dynamicEdge.release();
        }
        mVBDynamicEdge = null;
        mHasReleased = true;
    }

    @Override
    public void reloadModel() {
        VBDynamicEdge dynamicEdge = mVBDynamicEdge;
        if (dynamicEdge != null) {
            dynamicEdge.reloadModel();
        } else {
            logI("模型未初始化,取消 reload");
        }
    }

    protected void asyncInit(ContinueProcess continueProcess) {
        // Starts package loading on a computational thread. The continuation, if any, runs once
        // the load succeeds.
        VBEdgeThread.execComputationalTask(() -> {
            asyncInitRes(continueProcess);
        });
    }

    /**
     * 加载算法包
     */
    protected void asyncInitRes(ContinueProcess continueProcess) {
        logI("初始化算法包文件");
        mVBEdgePackageDownloader.loadAlgorithmPackage(new VBEdgePackageDownloader.EdgePackageLoadCallback() {
            @Override
            public void onSuccess(long version) {
                // Both outcomes run under the handler's monitor. This keeps setting mFinishedInit
                // and reading mAfterInitContinueProcess from interleaving with the
                // check-then-queue in asyncInitInferenceScript.
                synchronized (VBEdgeServerHandler.this) {
                    if (continueProcess != null) {
                        // With a continuation, the version is stored and the continuation runs as
                        // a separate task. The init callback is not notified on this path.
                        VBEdgeThread.execComputationalTask(() -> {
                            logI("初始化算法包文件成功 版本号：" + version);
                            mResVersion = version;
                            continueProcess.onFinished(VBEdgeServerHandler.this);
                        });
                    } else {
                        logI(" 初始化算法包文件成功 版本号：" + version);
                        noticeOnComplete(null);
                    }
                    // Marked finished before the queued step runs, so a later
                    // asyncInitInferenceScript call takes the immediate branch.
                    mFinishedInit = true;
                    if (mAfterInitContinueProcess != null) {
                        mAfterInitContinueProcess.onFinished(VBEdgeServerHandler.this);
                    }
                }
            }

            @Override
            public void onFail(VBEdgeError error) {
                synchronized (VBEdgeServerHandler.this) {
                    logE(" 初始化算法包文件失败：" + error);
                    // On failure the error is stored as the init error and the init callback gets
                    // it, and the queued step still runs and attempts engine setup.
                    mInitError = error;
                    noticeOnComplete(error);
                    mFinishedInit = true;
                    if (mAfterInitContinueProcess != null) {
                        mAfterInitContinueProcess.onFinished(VBEdgeServerHandler.this);
                    }
                }
            }
        });
    }

    protected String getRootResPath() {
        VBEdgePackageDownloader downloader = mVBEdgePackageDownloader;
        // Returns "" when there is no downloader.
        return downloader == null ? "" : downloader.getRootFilePath();
    }

    protected void setVBEdgeInitCallback(VBEdgeInitCallback vbEdgeInitCallback) {
        mVBEdgeInitCallback = vbEdgeInitCallback;
    }

    protected void syncInitInferenceScript(VBEdgeInferenceInfo vbEdgeInferenceInfo) throws VBEdgeError {
        // Builds the engine on the caller's thread and throws on error. It does not check
        // mFinishedInit.
        initDynamicEdge(vbEdgeInferenceInfo, true);
    }

    protected void asyncInitInferenceScript(VBEdgeInferenceInfo vbEdgeInferenceInfo) {
        // Reset before queuing, so only a release made after this call cancels the setup.
        mHasReleased = false;
        VBEdgeThread.execComputationalTask(() -> {
            synchronized (VBEdgeServerHandler.this) {
                if (mFinishedInit) {
                    VBEdgeLog.i(TAG, "[asyncInitInferenceScript] downloadReady call initInferScriptWithMainThreadCallback");
                    if (mHasReleased) {
                        VBEdgeLog.i(TAG, "[asyncInitInferenceScript] cancel dual to user release");
                        return;
                    }
                    initInferScriptWithMainThreadCallback(vbEdgeInferenceInfo);
                } else {
                    VBEdgeLog.i(TAG, "[asyncInitInferenceScript] download not ready add afterInitContinueProcess");
                    // Only one pending step is held. A second call made before loading ends
                    // replaces the first.
                    mAfterInitContinueProcess = (handler) -> {
                        VBEdgeThread.execComputationalTask(() -> {
                            // Checked again when the queued step actually runs, because a release
                            // may happen while loading is in progress.
                            if (mHasReleased) {
                                VBEdgeLog.i(TAG, "[afterInitContinueProcess] cancel dual to user release");
                                return;
                            }
                            VBEdgeLog.i(TAG, "[afterInitContinueProcess] notice finished call initInferScriptWithMainThreadCallback");
                            initInferScriptWithMainThreadCallback(vbEdgeInferenceInfo);
                        });

                    };
                }
            }
        });
    }

    /**
     * The async path has no caller to throw to. Errors instead go to the inference info's result
     * callback on the main thread, with a null result.
     */
    private void initInferScriptWithMainThreadCallback(VBEdgeInferenceInfo vbEdgeInferenceInfo) {
        try {
            initDynamicEdge(vbEdgeInferenceInfo, false);
        } catch (VBEdgeError error) {
            VBEdgeThread.execToMain(() -> vbEdgeInferenceInfo.noticeEdgeResult(null, error));
        }
    }

    protected void noticeOnComplete(VBEdgeError error) {
        // The callback is read on the main thread and cleared after it fires, so each callback
        // that is set is invoked at most once. The root path and mResVersion are read at delivery
        // time.
        VBEdgeThread.execToMain(() -> {
            VBEdgeInitCallback initCallback = mVBEdgeInitCallback;
            if (initCallback != null) {
                initCallback.onComplete(this, error, getRootResPath(), mResVersion);
                mVBEdgeInitCallback = null;
            }
        });
    }

    /**
     * Synchronized so concurrent setups cannot create two engines. An existing engine receives the
     * new inference info instead of being rebuilt, and needSyncInit is passed on to the
     * interpreter init.
     */
    private synchronized void initDynamicEdge(VBEdgeInferenceInfo vbEdgeInferenceInfo, boolean needSyncInit) throws VBEdgeError {
        VBDynamicEdge dynamicEdge = mVBDynamicEdge;
        if (dynamicEdge != null) {
            dynamicEdge.setVBEdgeInferenceInfo(vbEdgeInferenceInfo);
        } else {
            mVBDynamicEdge = new VBDynamicEdge(mVBEdgePackageDownloader, vbEdgeInferenceInfo, this);
        }
        mVBDynamicEdge.syncInitEdgeJSYInterpreter(needSyncInit);
    }

    protected void syncInitDataCenter(VBEdgeDataCenterInfo vbEdgeDataCenterInfo) throws VBEdgeError {
        logI(" 初始化算法包数据中心");
        // The data center is created once and reused. initDataCenter runs on every call.
        if (mVBEdgeDataCenter == null) {
            mVBEdgeDataCenter = new VBEdgeDataCenter(mVBEdgePackageDownloader, vbEdgeDataCenterInfo, this);
        }
        mVBEdgeDataCenter.initDataCenter();
    }

    private void logE(String log) {
        VBEdgeLog.e(TAG, VBEdgeLog.formatSceneId(mResId) + log);
    }

    private void logI(String log) {
        VBEdgeLog.i(TAG, VBEdgeLog.formatSceneId(mResId) + log);
    }

    /**
     * Checked before every script run. The -3020 error is reported through VBEdgeReporter, with
     * the version converted to a string, before it is thrown. Returns the engine it checked, so a
     * release on another thread after the check cannot leave the run with a null engine.
     */
    private VBDynamicEdge checkEdgeReady() throws VBEdgeError {
        VBEdgeError initError = mInitError;
        if (initError != null) {
            throw initError;
        }
        VBDynamicEdge dynamicEdge = mVBDynamicEdge;
        if (dynamicEdge == null) {
            VBEdgeError error = new VBEdgeError(-3020, "Edge not init, do you forget call prepareInference?");
            VBEdgeReporter.onReportError(mResId, "" + mResVersion, error);
            throw error;
        }
        return dynamicEdge;
    }

    private void checkInit() throws VBEdgeError {
        VBEdgeError initError = mInitError;
        if (initError != null) {
            throw initError;
        }
    }

    /**
     * 初始化完成后执行回调
     */
    protected interface ContinueProcess {
        /**
         * Receives this handler once package loading ends.
         */
        void onFinished(VBEdgeServerHandler edgeRes);
    }

}
