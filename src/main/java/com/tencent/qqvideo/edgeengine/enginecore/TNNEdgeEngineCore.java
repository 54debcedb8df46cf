/*
 * Runs TNN models through a native algorithm server behind the engine-core interface.
 * initEdgeEngineCore checks that the native library can be used, builds a callback from the
 * context, creates and initializes the native server for the context's service ID, and hands the
 * server's collaborative-inference object to a VBEdgeAlgorithmServer. Both inference overloads,
 * protobuf list and feature map, delegate to that server and log the elapsed time.
 * releaseEdgeEngineCore releases that server.
 */
package com.tencent.qqvideo.edgeengine.enginecore;

import android.os.SystemClock;

import com.tencent.context.EdgeContext;
import com.tencent.nativecpp.cpp.CPPAlgorithmServer;
import com.tencent.nativecpp.cpp.CPPAlgorithmServerCallback;
import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.service.IVBEdgeAlgorithmServer;
import com.tencent.qqvideo.edgeengine.service.VBEdgeAlgorithmServer;

import java.util.List;
import java.util.Map;

public class TNNEdgeEngineCore implements IEdgeEngineCore {
    private static final String TAG = "TNNEdgeEngineCore";
    private final EdgeContext mEdgeContext;
    private IVBEdgeAlgorithmServer mEdgeAlgorithmServer;
    private CPPAlgorithmServer mAlgorithmServer;

    public TNNEdgeEngineCore(EdgeContext edgeContext) {
        this.mEdgeContext = edgeContext;
    }

    @Override
    public void initEdgeEngineCore() throws VBEdgeError {
        final long startTime = SystemClock.elapsedRealtime();
        // Init stops with -1103 when the native library check fails, before anything else is
        // created.
        if (!CPPAlgorithmServer.canUseSo()) {
            throw new VBEdgeError(-1103,
                    "SO 版本异常， 当前 Java JNI 版本为:2");
        }
        CPPAlgorithmServerCallback callback;
        // Callback creation is caught on its own, so its failure gets a -1103 message distinct
        // from server setup failures.
        try {
            callback = new CPPAlgorithmServerCallback(mEdgeContext);
        } catch (Throwable e) {
            throw new VBEdgeError(-1103,
                    "初始化CPPAlgorithmServerCallback异常", e);
        }

        try {
            mAlgorithmServer = new CPPAlgorithmServer(mEdgeContext.getServiceID(), callback);
            mAlgorithmServer.init();
            VBEdgeAlgorithmServer edgeAlgorithmServer = new VBEdgeAlgorithmServer(mEdgeContext);
            edgeAlgorithmServer.init(mAlgorithmServer.getCPPCollaborativeInference());
            // The field is set only after both init calls succeed, so a failed init leaves it null
            // and inference rejects calls with -1320.
            mEdgeAlgorithmServer = edgeAlgorithmServer;
        } catch (Throwable e) {
            throw new VBEdgeError(-1103,
                    "初始化CPPAlgorithmServer异常", e);
        }

        VBEdgeLog.d(TAG, "TNN engine init cost:" + (SystemClock.elapsedRealtime() - startTime));
    }

    @Override
    public List<EdgeModelData> inference(List<EdgeModelData> inputData) throws VBEdgeError {
        long startTime = SystemClock.elapsedRealtime();
        // Both overloads share this guard against use before init or after release.
        if (mEdgeAlgorithmServer == null) {
            throw new VBEdgeError(-1320,
                    "EdgeAlgorithmServer is null not init or already destroy?");
        }
        List<EdgeModelData> result = mEdgeAlgorithmServer.inference(inputData);
        VBEdgeLog.d(TAG,
                "TNN engine inference PB cost:" + (SystemClock.elapsedRealtime() - startTime));
        return result;
    }

    @Override
    public Map<String, Map<String, List>> inference(Map<String, List> inputData)
            throws VBEdgeError {
        long startTime = SystemClock.elapsedRealtime();
        if (mEdgeAlgorithmServer == null) {
            throw new VBEdgeError(-1320,
                    "EdgeAlgorithmServer is null not init or already destroy?");
        }
        Map<String, Map<String, List>> result = mEdgeAlgorithmServer.inference(inputData);
        VBEdgeLog.d(TAG,
                "TNN engine inference map cost:" + (SystemClock.elapsedRealtime() - startTime));
        return result;
    }

    @Override
    public void releaseEdgeEngineCore() {
        // The native server reference is cleared without any call on it; release goes only through
        // mEdgeAlgorithmServer.
        mAlgorithmServer = null;
        if (mEdgeAlgorithmServer != null) {
            mEdgeAlgorithmServer.release();
            mEdgeAlgorithmServer = null;
        }
    }
}
