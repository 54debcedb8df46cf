/*
 * Wraps a native collaborative-inference engine as the algorithm service for one edge scene, using
 * the scene id, model version and resource version cached from the EdgeContext at construction.
 * The engine is supplied later through init, so init must run before either inference overload.
 * The list overload passes protobuf-wrapped model data straight to the engine and turns a thrown
 * error, a non-zero status or an empty result into a VBEdgeError. The map overload builds that
 * input from named feature lists with VBEdgeDataUtils, runs the list overload, and parses the
 * output back into name-keyed data and shape maps.
 */
package com.tencent.qqvideo.edgeengine.service;

import com.tencent.context.EdgeContext;
import com.tencent.nativecpp.cpp.CPPCollaborativeInference;
import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.outapi.beans.EdgeStatus;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.utils.VBEdgeDataUtils;

import java.util.List;
import java.util.Map;

/**
 * 边缘算法平台算法接口类
 */
public class VBEdgeAlgorithmServer implements IVBEdgeAlgorithmServer {

    private final static String TAG = "[Edge][VBEdgeAlgorithmServer]";
    CPPCollaborativeInference mCPPCollaborativeInference; //边缘协同推理引擎
    EdgeContext mEdgeContext;
    //日志 缓存
    private final String mResVersion;
    private final String mSceneId;//服务id
    private final String mModelVersion;//服务的模型版本

    /**
     * The three identifiers are copied into final fields here, so logging and error messages keep
     * working after release clears mEdgeContext.
     */
    public VBEdgeAlgorithmServer(EdgeContext edgeContext) {
        this.mEdgeContext = edgeContext;
        mSceneId = mEdgeContext.getServiceID();
        mModelVersion = mEdgeContext.getModelVersion();
        mResVersion = mEdgeContext.getEdgeConfig().getResVersion();
    }

    /**
     * The engine is only stored here; until this runs, the list overload fails with -1103.
     */
    public void init(CPPCollaborativeInference cppCollaborativeInference) {
        logI("初始化CPP引擎...");
        this.mCPPCollaborativeInference = cppCollaborativeInference;
    }

    /**
     * 端上下发算法能力 由业务执行推理
     *
     * @throws VBEdgeError 推理异常
     */
    @Override
    public List<EdgeModelData> inference(List<EdgeModelData> edgeModelDataList) throws VBEdgeError {
        logI("CPP 开始推理...(PB)");
        if (this.mCPPCollaborativeInference == null) {
            throw new VBEdgeError(-1103, " CPPCollaborativeInference is null miss init?");
        }
        //PB格式
        EdgeModelConfig edgeModelConfig = this.mEdgeContext.getEdgeModelConfig();
        if (edgeModelConfig == null) {
            throw new VBEdgeError(-1103, " EdgeModelConfig is null miss init?");
        }
        List<EdgeModelData> result;
        // The engine reports failures through this status object as well as by throwing, so both
        // paths are checked below.
        EdgeStatus status = new EdgeStatus();
        try {
            // Only the data list, the model config, the status and a literal 0 are passed; the
            // other three arguments are null.
            result = this.mCPPCollaborativeInference.inference(edgeModelDataList, null, null, null, edgeModelConfig, 0, status);
        } catch (Throwable e) {
            throw new VBEdgeError(-1320, " inference error ", e);
        }
        // A non-zero status code fails the call even when the engine returned normally, and the
        // code and message are copied into the error text.
        if (status.getCode() != 0L) {
            throw new VBEdgeError(-1320
                    , " inference status error code:" + status.getCode()
                    + " msg:" + status.getMsg()
            );
        }
        // A null or empty result is reported as -1201 rather than returned.
        if (result == null || result.size() == 0) {
            throw new VBEdgeError(-1201, "inference result is empty ");
        }
        logI("推理成功!");
        return result;
    }

    /**
     * 端上下发算法能力 由业务执行推理
     * 适合算法侧处理好数据和输入输出的inference
     *
     * @throws VBEdgeError 推理异常
     */
    @Override
    public Map<String, Map<String, List>> inference(Map<String, List> modelInputData) throws VBEdgeError {
        logI("CPP 开始推理..." + modelInputData);
        // Any VBEdgeError raised inside the try block, including -1103, -1320 and -1201 from the
        // list overload, reaches the caller as -6000; the original code survives only inside the
        // message text.
        Map<String, Map<String, List>> modelOutData;
        try {
            //构造 模型算法侧输入数据
            if (mEdgeContext.getEdgeModelConfig() == null) {
                throw new VBEdgeError(-6000, "EdgeModelConfig is null forget init or init has error");
            }
            if (mEdgeContext.getEdgeModelConfig().getEdgeModelInputConfig() == null) {
                throw new VBEdgeError(-6000, "EdgeModelInputConfig init has error");
            }
            List<EdgeModelData> edgeModelDataList = inference(VBEdgeDataUtils.buildEdgeInferenceInput(this.mEdgeContext.getEdgeConfig().getSceneId(), mEdgeContext.getEdgeModelConfig().getEdgeModelInputConfig(), modelInputData));
            //算法侧输出
            modelOutData = VBEdgeDataUtils.ansModelOutPut(this.mEdgeContext.getEdgeConfig().getSceneId(), edgeModelDataList);
            logI("推理成功! 结果：" + modelOutData);
        } catch (VBEdgeError e) {
            logE("推理失败:" + e);
            // The message is prefixed with the scene id and model version, e.g. "scene1 ver:2
            // msg:…".
            throw new VBEdgeError(-6000, buildErrorMsg(e.toString()));
        }
        return modelOutData;
    }

    @Override
    public void release() {
        // Only the references are dropped; mSceneId and mResVersion remain for the log helpers.
        this.mEdgeContext = null;
        this.mCPPCollaborativeInference = null;
    }


    private String buildErrorMsg(String errorMsg) {
        return mSceneId + " ver:" + mModelVersion + " msg:" + errorMsg;
    }

    private void logI(String msg) {
        // Each line is prefixed with the scene and resource version through
        // VBEdgeLog.formatSceneId.
        VBEdgeLog.i(TAG, VBEdgeLog.formatSceneId(mSceneId, mResVersion) + msg);
    }

    private void logE(String msg) {
        VBEdgeLog.e(TAG, VBEdgeLog.formatSceneId(mSceneId, mResVersion) + msg);
    }
}
