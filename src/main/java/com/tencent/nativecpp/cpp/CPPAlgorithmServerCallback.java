/*
 * Java side of the native algorithm callback: it logs native messages, resolves file names under
 * the scene root, and passes task ids back to native code; reload, upload and training-switch
 * queries answer false, false and -1.
 */
package com.tencent.nativecpp.cpp;

import com.tencent.context.EdgeContext;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;

public class CPPAlgorithmServerCallback implements ICPPAlgorithmServerCallback {
    private static final String TAG = "CPPAlgorithmServerCallback";

    /**
     * The native handle comes from a field initializer, so it exists before the constructor body
     * runs and is never recreated afterwards.
     */
    private long mNativePoint = createNativePoint();
    private final EdgeContext mEdgeContext;

    public CPPAlgorithmServerCallback(EdgeContext edgeContext) {
        mEdgeContext = edgeContext;
    }

    protected long getNativePointAndCreateIfNecessary() {
        return mNativePoint;
    }

    @Override
    public void logD(String message) {
        VBEdgeLog.d(TAG, message);
    }

    @Override
    public void logI(String message) {
        VBEdgeLog.i(TAG, message);
    }

    @Override
    public void logE(String message) {
        VBEdgeLog.e(TAG, message);
    }

    @Override
    public String getFilePath(String fileName) {
        return mEdgeContext.getEdgeConfig().getSceneRootDir() + "/" + fileName;
    }

    @Override
    public boolean inferenceCenterReload(String data) {
        return false;
    }

    @Override
    public boolean edgeTrsUpload(String data, int detail) {
        return false;
    }

    @Override
    public int getTrainSwitch() {
        return -1;
    }

    @Override
    public void asyncRunINJNIThread(long id) {
        // Hands the id straight back to native playRunner on whatever thread made this call.
        playRunner(id);
    }

    private native long createNativePoint();

    private native void playRunner(long id);
}
