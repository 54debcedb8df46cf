/*
 * Wraps an engine core behind a create, init, infer and release lifecycle. initEngine validates
 * the directories in the config and builds the model config into the shared EdgeContext if none is
 * present. It then obtains a core from EdgeEngineCoreFactory and initializes it. Both inference
 * overloads check the released flag and the same preconditions before delegating to that core.
 * release tears down the core and the context and clears the init flag, so initEngine can run
 * again afterwards. Failures surface as VBEdgeError code -1103, and log lines carry the scene id
 * and resource version.
 */
package com.tencent.qqvideo.edgeengine;

import android.text.TextUtils;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.context.EdgeContext;
import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.EdgeEngineCoreFactory;
import com.tencent.qqvideo.edgeengine.enginecore.IEdgeEngineCore;

import java.util.List;
import java.util.Map;

/**
 * Package-private, so instances are obtained through VBEdgeEngineFactory.create.
 */
class VBEdgeEngine implements IVBEdgeEngine {
    private static final String TAG = "[Edge][EdgeEngine]";

    private final EdgeContext mEdgeContext;

    /**
     * Null before initEngine succeeds and again after release, and inferPreCheck relies on this to
     * reject inference on an engine without a core.
     */
    private IEdgeEngineCore mEdgeEngineCore;

    /**
     * Both flags are volatile, so threads calling the unsynchronized inference and release methods
     * see values written by initEngine.
     */
    private volatile boolean mHasInit = false;
    private volatile boolean mIsDestroyed = false;

    private final VBEdgeEngineConfig edgeEngineConfig;

    public VBEdgeEngine(VBEdgeEngineConfig edgeEngineConfig) {
        this.mEdgeContext = new EdgeContext(edgeEngineConfig);
        this.edgeEngineConfig = edgeEngineConfig;
    }

    /**
     * step1. 初始化引擎，完成模型的加载
     * @return boolean true表示加载成功，false表示重复加载
     */
    @Override
    public synchronized boolean initEngine() throws VBEdgeError {
        // A second call before release returns false and leaves the existing core untouched.
        if (mHasInit) {
            return false;
        }

        logI("初始化引擎...");

        initPreCheck();

        // A model config built earlier by a direct initModelConfig call is kept rather than
        // rebuilt.
        if (mEdgeContext.getEdgeModelConfig() == null) {
            initModelConfig();
        }

        IEdgeEngineCore edgeEngineCore = EdgeEngineCoreFactory.createEdgeEngineCore(mEdgeContext);
        try {
            edgeEngineCore.initEdgeEngineCore();
        } catch (VBEdgeError e) {
            // A core whose init failed is released and never stored, so inference keeps failing
            // its precheck.
            edgeEngineCore.releaseEdgeEngineCore();
            throw e;
        }
        mEdgeEngineCore = edgeEngineCore;

        // The core and flags are set only after the core has been created and initialized, so an
        // exception above leaves mHasInit false and a later call retries. Resetting mIsDestroyed
        // re-enables inference after a release followed by a new init.
        mHasInit = true;
        mIsDestroyed = false;
        logI("初始化引擎完成");
        return true;
    }


    @Override
    public String getEdgeModelConfigString() {
        // Returns null until initEngine or initModelConfig has created a model config.
        return mEdgeContext.getEdgeModelConfig() == null ? null : mEdgeContext.getEdgeModelConfig().mEdgeConfigString;
    }

    @Override
    public EdgeModelConfig getEdgeModelConfig() {
        return mEdgeContext.getEdgeModelConfig();
    }


    /**
     * step 3. 推理预测
     *
     * @param edgeModelInput 输入数据
     * @return 推理输出数据列表
     */
    @Override
    public List<EdgeModelData> inference(List<EdgeModelData> edgeModelInput) throws VBEdgeError {
        logI("开始推理...（PB）");

        //检查释放销毁，抛出异常
        checkIfDestroy();

        try {
            // Before any init, mIsDestroyed is still false, so inferPreCheck is what rejects the
            // call, because the core is null.
            return inferPreCheck().inference(edgeModelInput);
        } catch (VBEdgeError e) {
            logE("推理异常:" + e);
            throw e;
        }
    }

    @Override
    public Map<String, Map<String, List>> inference(Map<String, List> labelData) throws VBEdgeError {
        logI("开始推理...");

        //检查释放销毁，抛出异常
        checkIfDestroy();

        try {
            return inferPreCheck().inference(labelData);
        } catch (VBEdgeError e) {
            logI("推理异常:" + e);
            throw e;
        }
    }

    /**
     * step 4. 销毁引擎
     */
    @Override
    public void release() {
        logI("释放模型...");

        // The flag is raised before teardown, so inference calls that check it from this point on
        // fail with "EdgeEngine is released".
        mIsDestroyed = true;

        IEdgeEngineCore edgeEngineCore = this.mEdgeEngineCore;
        if (edgeEngineCore != null) {
            edgeEngineCore.releaseEdgeEngineCore();
            this.mEdgeEngineCore = null;
        }

        mEdgeContext.release();

        // Clearing this flag lets initEngine run again, and that run resets mIsDestroyed.
        mHasInit = false;
    }

    private void initPreCheck() throws VBEdgeError {
        if (mEdgeContext.getEdgeConfig() == null) {
            throw new VBEdgeError(-1103, "Edge config is null Forget init？");
        }

        if (TextUtils.isEmpty(mEdgeContext.getEdgeConfig().getModelDir())) {
            throw new VBEdgeError(-1103, "Edge modelPath is null Forget init？");
        }

        if (TextUtils.isEmpty(mEdgeContext.getEdgeConfig().getSceneRootDir())) {
            throw new VBEdgeError(-1103, "Edge SceneRootDir is null Forget init？");
        }
    }

    /**
     * Runs the same checks as initPreCheck plus a non-null core check, with messages marked as
     * coming from inference. Returns the core it checked, so a release on another thread after the
     * check cannot leave the caller with a null core.
     */
    private IEdgeEngineCore inferPreCheck() throws VBEdgeError {
        if (mEdgeContext.getEdgeConfig() == null) {
            throw new VBEdgeError(-1103, "Infer edge config is null Forget init？");
        }

        if (TextUtils.isEmpty(mEdgeContext.getEdgeConfig().getModelDir())) {
            throw new VBEdgeError(-1103, "Infer Edge modelPath is null Forget init？");
        }

        if (TextUtils.isEmpty(mEdgeContext.getEdgeConfig().getSceneRootDir())) {
            throw new VBEdgeError(-1103, "Infer Edge SceneRootDir is null Forget init？");
        }

        IEdgeEngineCore edgeEngineCore = mEdgeEngineCore;
        if (edgeEngineCore == null) {
            throw new VBEdgeError(-1103, "Infer edgeEngineCore is null Forget init？");
        }
        return edgeEngineCore;
    }

    @Override
    public void initModelConfig() throws VBEdgeError {
        logI("初始化模型配置");

        initPreCheck();

        // Initializes a new model config from the engine config, then stores it in the context,
        // replacing any existing one; a failed init leaves the context as it was.
        EdgeModelConfig modelConfig = new EdgeModelConfig();
        modelConfig.init(mEdgeContext.getEdgeConfig());
        mEdgeContext.setEdgeModelConfig(modelConfig);
    }

    private void checkIfDestroy() throws VBEdgeError {
        if (mIsDestroyed) {
            throw new VBEdgeError(-1103, "EdgeEngine is released");
        }
    }

    private void logI(String msg) {
        VBEdgeLog.i(TAG, VBEdgeLog.formatSceneId(edgeEngineConfig.getSceneId(), edgeEngineConfig.getResVersion()) + msg);
    }

    private void logE(String msg) {
        VBEdgeLog.e(TAG, VBEdgeLog.formatSceneId(edgeEngineConfig.getSceneId(), edgeEngineConfig.getResVersion()) + msg);
    }
}
