/*
 * Stand-in for com.tencent.nativecpp.cpp.CPPAlgorithmServer, the JNI class of the native TNN
 * algorithm server, whose library is not here. It needs no library, so canUseSo holds; init makes
 * the collaborative inference that runs the scene's model (see CPPCollaborativeInference).
 */
package com.tencent.nativecpp.cpp;

public class CPPAlgorithmServer {
    private final String mServiceId;
    private final ICPPAlgorithmServerCallback mCallback;
    private CPPCollaborativeInference mCollaborativeInference;

    public CPPAlgorithmServer(String serviceId, ICPPAlgorithmServerCallback callback) {
        mServiceId = serviceId;
        mCallback = callback;
    }

    public static boolean canUseSo() {
        return true;
    }

    public void init() {
        mCollaborativeInference = new CPPCollaborativeInference(mCallback);
        mCallback.logI("algorithm server init: " + mServiceId);
    }

    /**
     * Null before init.
     */
    public CPPCollaborativeInference getCPPCollaborativeInference() {
        return mCollaborativeInference;
    }
}
