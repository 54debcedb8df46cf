/*
 * Links an algorithm package's data-center script to the global video data pipeline so the script
 * can call back into native code. The constructor registers two native functions:
 * edgeAsyncInitModel takes no arguments, and edgeScriptRunWithInputData takes one. Each forwards
 * to VBEdgeDataCenterCallBack. initDataCenter is called once the downloader knows where the script
 * file is. It reads the script bytes and builds an event trigger keyed by the package's resId and
 * version. It attaches the caller's native variables, these built-in functions and any extra
 * caller functions, then adds the trigger to the pipeline. Any failure surfaces as VBEdgeError
 * -4001.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeDataCenterInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.utils.VBEdgeFileUtils;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDataCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：处理算法端对数据中心对调用
 */
public class VBEdgeDataCenter {

    private static final String TAG = "[Edge][VBEdgeDataCenter]";

    private VBEdgePackageDownloader mVBEdgePackageDownloader;
    /**
     * Filled only in the constructor and read in initDataCenter, so the built-in functions are
     * always attached before the caller-supplied ones from VBEdgeDataCenterInfo.
     */
    protected List<DSLFuncSymbol> mEdgeDataCenterFunctionSymbols = new ArrayList<>();

    private VBEdgeDataCenterInfo mVBEdgeDataCenterInfo;

    private VBEdgeDataCenterCallBack mVBEdgeDataCenterCallBack;

    public VBEdgeDataCenter(VBEdgePackageDownloader packageDownloader, VBEdgeDataCenterInfo vbEdgeDataCenterInfo, VBEdgeDataCenterCallBack vbEdgeDataCenterCallBack) {
        mVBEdgeDataCenterCallBack = vbEdgeDataCenterCallBack;
        mVBEdgePackageDownloader = packageDownloader;
        mVBEdgeDataCenterInfo = vbEdgeDataCenterInfo;
        // Declared with 0 arguments; returning null gives the script no value back.
        mEdgeDataCenterFunctionSymbols.add(new DSLFuncSymbol(VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_ASYNC_INIT_MODEL, 0) {
            @Override
            public Object exec(DSLFuncArgs args) {
                logI("on edgeAsyncInitModel");
                mVBEdgeDataCenterCallBack.onEdgeAsyncInitModel();
                return null;
            }
        });
        mEdgeDataCenterFunctionSymbols.add(new DSLFuncSymbol(VBEdgeConstants.JSY_NATIVE_FUNC_EDGE_SCRIPT_RUN, 1) {
            @Override
            public Object exec(DSLFuncArgs args) {
                // Only a Map argument is forwarded; anything else, including null, reaches the
                // callback as a null inputData.
                Object arg = args.getArg(0);
                logI("on edgeScriptRunWithInputData" + arg);
                Map inputData = null;
                if (arg instanceof Map) {
                    inputData = (Map) arg;
                }
                mVBEdgeDataCenterCallBack.onEdgeScriptRunWithInputData(inputData);
                return null;
            }
        });
    }

    public void initDataCenter() throws VBEdgeError {
        logI("初始化算法包数据中心脚本...");
        // A null or missing script file fails before any trigger is built, so nothing is
        // registered with the pipeline.
        if (mVBEdgePackageDownloader.getDataCenterFile() == null || !mVBEdgePackageDownloader.getDataCenterFile().exists()) {
            throw new VBEdgeError(-4001, "DataCenter script not exist");
        }
        DSLEventTriggerBuilder dslEventTriggerBuilder = new VideoDSLEventTriggerBuilder();
        dslEventTriggerBuilder.withEventTriggerId(mVBEdgePackageDownloader.getResId())
                .withDSLVersion(mVBEdgePackageDownloader.getResVersion() + "")
                .withDSLScriptBytes(VBEdgeFileUtils.loadFileByte(mVBEdgePackageDownloader.getDataCenterFile()))
                .withNativeVar(mVBEdgeDataCenterInfo.mDataCenterDSLVarSymbols);
        for (DSLFuncSymbol funcSymbol : mEdgeDataCenterFunctionSymbols) {
            dslEventTriggerBuilder.withNativeFunc(funcSymbol);
        }
        // Extra function symbols are optional; a null list just leaves the two built-ins.
        if (mVBEdgeDataCenterInfo.mDataCenterDSLFuncSymbols != null) {
            for (DSLFuncSymbol funcSymbol : mVBEdgeDataCenterInfo.mDataCenterDSLFuncSymbols) {
                dslEventTriggerBuilder.withNativeFunc(funcSymbol);
            }
        }
        DataCenterError dataCenterError = VideoDataCenter.getGlobalPipeline().addEventTrigger(dslEventTriggerBuilder.build());
        // Both a null error and error code 0 count as success; any other code is rethrown with its
        // code and message folded into the -4001 error.
        if (dataCenterError == null || dataCenterError.getErrorCode() == 0) {
            logI("初始化算法包数据中心脚本，成功");
        } else {
            logE("初始化算法包数据中心脚本，失败错误：" + dataCenterError.getErrorMsg());
            throw new VBEdgeError(-4001, "Code:" + dataCenterError.getErrorCode() + " Msg:" + dataCenterError.getErrorMsg());
        }
    }

    private void logI(String msg) {
        // Prefixes every line with the scene id derived from the package resId.
        VBEdgeLog.i(TAG, VBEdgeLog.formatSceneId(mVBEdgePackageDownloader.getResId()) + msg);
    }

    private void logE(String msg) {
        VBEdgeLog.e(TAG, VBEdgeLog.formatSceneId(mVBEdgePackageDownloader.getResId()) + msg);
    }

    /**
     * Receives the two script-triggered events; onEdgeScriptRunWithInputData gets null when the
     * script passed a non-map value.
     */
    public interface VBEdgeDataCenterCallBack {

        void onEdgeAsyncInitModel();

        void onEdgeScriptRunWithInputData(Map inputData);
    }
}
