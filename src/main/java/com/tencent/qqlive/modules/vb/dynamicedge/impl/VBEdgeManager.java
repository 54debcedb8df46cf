/*
 * Acts as a process-wide singleton that keeps one edge server handler per resource id. Builders
 * feed createVBEdgeServerHandler. On the first request for a resId it creates the handler and
 * stores it in the map. It then starts async init, which sets up the data center and, for the full
 * builder, the inference script, and reports completion with null or the caught VBEdgeError. Later
 * requests for the same resId reuse the stored handler and install the new init callback. The
 * plain builder path then reports completion at once. The full builder path first re-runs the
 * inference-script setup on the caller's thread and reports completion with null or the caught
 * error. Reload, release and lookup all go through the map and do nothing for unknown ids. The
 * constructor registers the instance as the debug edge callback, so that happens when the
 * singleton is first touched.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugEdgeProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeManager;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeServerHandler;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeDataCenterInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeInferenceInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeModelLoadInterpreter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理边缘算法相关处理
 */
public class VBEdgeManager implements IVBEdgeManager, IVBEdgeDebugManager, IJSYDebugEdgeProxy {
    private static final String TAG = "[Edge][VBEdgeManager]";

    /**
     * Runs once, on first access to SingletonHolder.
     */
    private VBEdgeManager() {
        JSYDebugManager.getInstance().setEdgeCallback(this);
    }

    /**
     * 单例持有类
     */
    private static class SingletonHolder {
        /**
         * The holder idiom relies on JVM class initialisation, which is lazy and runs only once,
         * so the singleton is created on first access without explicit locking.
         */
        private static final VBEdgeManager sInstance = new VBEdgeManager();
    }

    /**
     * 单例模式
     */
    public static IVBEdgeManager getInstance() {
        return VBEdgeManager.SingletonHolder.sInstance;
    }

    /**
     * Returns the same single instance as getInstance, typed for debug use.
     */
    protected static IVBEdgeDebugManager getIVBEdgeDebugManager(){
        return VBEdgeManager.SingletonHolder.sInstance;
    }

    protected static VBEdgeManager getInnerInstance() {
        return VBEdgeManager.SingletonHolder.sInstance;
    }


    /**
     * Keyed by resId, so a null resId makes get and put throw NullPointerException. Entries are
     * only added here; releaseEdge leaves the handler in the map. Both create methods are
     * synchronized, so looking up a resId and putting a new handler for it happen as one step.
     */
    private ConcurrentHashMap<String, VBEdgeServerHandler> mEdgeServerHandlerHashMap = new ConcurrentHashMap<>();

    @Override
    public void reloadModel(String resId) {
        logI(VBEdgeLog.formatSceneId(resId) + "触发模型 reload");
        VBEdgeServerHandler serverHandler = mEdgeServerHandlerHashMap.get(resId);
        // A reload for a resId that never went through createVBEdgeServerHandler is only logged.
        if (serverHandler == null) {
            logI(VBEdgeLog.formatSceneId(resId) + "模型未初始化,取消 reload");
            return;
        }
        serverHandler.reloadModel();
    }

    @Override
    public void registerModelLoadInterpreter(VBEdgeModelLoadInterpreter.IModelLoadInterpreter iModelLoadInterpreter) {
        // Stored statically in VBEdgeModelLoadInterpreter;
        // VBEdgePackageDownloader.getEdgeModelFileDir asks it for an outer model path and falls
        // back to the package directory when it has none.
        VBEdgeModelLoadInterpreter.setModelLoadInterpreter(iModelLoadInterpreter);
    }

    @Override
    public void releaseModelLoadInterpreter() {
        VBEdgeModelLoadInterpreter.setModelLoadInterpreter(null);
    }

    @Override
    public VBEdgeServerHandlerBuilder buildEdgeServerHandler(String resId) {
        // Only returns a builder; nothing is added to the map here.
        return new VBEdgeServerHandlerBuilder(resId);
    }

    @Override
    public VBEdgeServerHandlerFullBuilder buildEdgeServerHandler(String resId, VBEdgeInferenceResultCallback vbEdgeInferenceResultCallback) {
        return new VBEdgeServerHandlerFullBuilder(resId, vbEdgeInferenceResultCallback);
    }

    @Override
    public IVBEdgeServerHandler getEdgeServerHandler(String resId) {
        return mEdgeServerHandlerHashMap.get(resId);
    }

    @Override
    public void releaseEdge(String resId) {
        VBEdgeServerHandler edgeServerHandler = mEdgeServerHandlerHashMap.get(resId);
        if (edgeServerHandler != null) {
            edgeServerHandler.releaseEdge();
        }
    }

    protected synchronized IVBEdgeServerHandler createVBEdgeServerHandler(VBEdgeServerHandlerBuilder vbEdgeServerHandlerBuilder) {
        VBEdgeServerHandler existHandler = mEdgeServerHandlerHashMap.get(vbEdgeServerHandlerBuilder.getResId());
        if (existHandler != null) {
            // The existing handler's init is not rerun. The new callback replaces the old one and
            // completion is reported with no error right away.
            existHandler.setVBEdgeInitCallback(vbEdgeServerHandlerBuilder.getInitCallBack());
            //使用同步进行实现，每个实现只返回ready
            existHandler.noticeOnComplete(null);
            return existHandler;
        } else {
            VBEdgeServerHandler vbEdgeServerHandler = new VBEdgeServerHandler(vbEdgeServerHandlerBuilder);
            // Stored before asyncInit starts, so getEdgeServerHandler and later builders find the
            // handler while its init is still running.
            mEdgeServerHandlerHashMap.put(vbEdgeServerHandlerBuilder.getResId(), vbEdgeServerHandler);
            vbEdgeServerHandler.asyncInit(vbEdgeServerHandlerInner -> {
                try {
                    vbEdgeServerHandlerInner.syncInitDataCenter(new VBEdgeDataCenterInfo(vbEdgeServerHandlerBuilder.getDataCenterFuncSymbols(), vbEdgeServerHandlerBuilder.getDataCenterVarSymbols()));
                    vbEdgeServerHandlerInner.noticeOnComplete(null);
                } catch (VBEdgeError e) {
                    vbEdgeServerHandlerInner.noticeOnComplete(e);
                }
            });
            return vbEdgeServerHandler;
        }
    }

    protected synchronized IVBEdgeServerHandler createVBEdgeServerHandler(VBEdgeServerHandlerFullBuilder vbEdgeServerHandlerBuilder) {
        VBEdgeServerHandler existHandler = mEdgeServerHandlerHashMap.get(vbEdgeServerHandlerBuilder.getResId());
        if (existHandler != null) {
            try {
                // Unlike the plain builder path, the inference script is set up again on the
                // caller's thread for an existing handler, and a failure is passed to the callback
                // instead of being thrown.
                existHandler.setVBEdgeInitCallback(vbEdgeServerHandlerBuilder.getInitCallBack());
                //注册全量回调Edge Algorithm Onready事件
                existHandler.syncInitInferenceScript(new VBEdgeInferenceInfo(vbEdgeServerHandlerBuilder.getInferenceDSLFuncSymbols(), vbEdgeServerHandlerBuilder.getInferenceDSLVarSymbols(), vbEdgeServerHandlerBuilder.getVBEdgeInferenceResultCallback()));
                //使用同步进行实现，每个实现只返回ready
                existHandler.noticeOnComplete(null);
            } catch (VBEdgeError e) {
                existHandler.noticeOnComplete(e);
            }
            return existHandler;
        } else {
            VBEdgeServerHandler vbEdgeServerHandler = new VBEdgeServerHandler(vbEdgeServerHandlerBuilder);
            mEdgeServerHandlerHashMap.put(vbEdgeServerHandlerBuilder.getResId(), vbEdgeServerHandler);

            vbEdgeServerHandler.asyncInit(vbEdgeServerHandlerInner -> {
                // Data center first, then inference. If the data center throws, the inference
                // script is skipped and the same error is reported once.
                try {
                    vbEdgeServerHandlerInner.syncInitDataCenter(new VBEdgeDataCenterInfo(vbEdgeServerHandlerBuilder.getDataCenterDSLFuncSymbols(), vbEdgeServerHandlerBuilder.getDataCenterDSLVarSymbols()));
                    vbEdgeServerHandlerInner.syncInitInferenceScript(new VBEdgeInferenceInfo(vbEdgeServerHandlerBuilder.getInferenceDSLFuncSymbols(), vbEdgeServerHandlerBuilder.getInferenceDSLVarSymbols(),  vbEdgeServerHandlerBuilder.getVBEdgeInferenceResultCallback()));
                    vbEdgeServerHandlerInner.noticeOnComplete(null);
                } catch (VBEdgeError e) {
                    vbEdgeServerHandlerInner.noticeOnComplete(e);
                }
            });

            return vbEdgeServerHandler;
        }
    }

    /**
     * Hands out the live map, not a copy.
     */
    public ConcurrentHashMap<String, VBEdgeServerHandler> getEdgeServerHandlerHashMap() {
        return mEdgeServerHandlerHashMap;
    }


    private static void logI(String msg) {
        VBEdgeLog.i(TAG, msg);
    }

    private static void logE(String msg) {
        VBEdgeLog.e(TAG, msg);
    }
}
