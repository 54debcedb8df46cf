/*
 * Callbacks that native code makes into Java: logging at three levels, file path lookup, running a
 * task id on the JNI thread, model reload, data upload and a training switch query.
 */
package com.tencent.nativecpp.cpp;

public interface ICPPAlgorithmServerCallback {


    /**
     * cpp 日志的debug回调
     */
    void logD(String msg);

    /**
     * cpp的info回调
     */
    void logI(String msg);

    /**
     * cpp的error回调
     */
    void logE(String msg);

    /**
     * 获取文件的路径
     *
     * @param name 文件名称
     */
    String getFilePath(String name);


    /**
     * CPP回调，在JNI线程中执行 runId 对应的任务
     */
    void asyncRunINJNIThread(long runId);

    boolean inferenceCenterReload(String modelVersion);

    /**
     * 上传数据
     */
    boolean edgeTrsUpload(String msg, int priority);

    int getTrainSwitch();
}
