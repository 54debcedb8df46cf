/*
 * Records one engine initialisation for reporting. The service tag and resource version are fixed
 * at construction from the package downloader's resource id and version. Model name and version
 * come later from fillEdgeData, timestamps from onStart and onInitFinished, and error details from
 * fillError. getInitCost turns the two timestamps into elapsed milliseconds as a string.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.report;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgePackageDownloader;
import com.tencent.qqvideo.edgeengine.IVBEdgeEngine;

public class VBEdgeInitReportEntity {
    private String modelName;
    private String modelVersion;
    private long startTime;
    private long initFinishTime;
    private int errorCode = 0;
    private String errorMsg;
    private final String serviceTag;
    private final String resVersion;

    public VBEdgeInitReportEntity(VBEdgePackageDownloader edgePackageDownloader) {
        // Both values are read once here, so later changes in the downloader do not reach this
        // report.
        this.serviceTag = edgePackageDownloader.getResId();
        this.resVersion = edgePackageDownloader.getResVersion();
    }

    public void fillEdgeData(IVBEdgeEngine edgeEngine){
        // With no engine or no model config, the model name and version stay null instead of
        // failing.
        if (edgeEngine == null || edgeEngine.getEdgeModelConfig() == null){
            return;
        }
        this.modelName = edgeEngine.getEdgeModelConfig().getModelName();
        this.modelVersion = edgeEngine.getEdgeModelConfig().getModelVersion();
    }

    public void onStart() {
        startTime = MonitorUtils.getCurrentTime();
    }

    public void onInitFinished() {
        initFinishTime = MonitorUtils.getCurrentTime();
    }

    public void fillError(VBEdgeError edgeError) {
        // edgeError must be non-null; it is dereferenced without a check.
        errorCode = edgeError.errorCode;
        errorMsg = edgeError.errorMsg;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getInitCost() {
        // If onInitFinished never ran, initFinishTime is 0 and the difference is negative, so "-1"
        // is returned. For example, 5000 to 5420 yields "420".
        return checkValue(initFinishTime - startTime);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public String getResVersion() {
        return resVersion;
    }

    /***
     * 小于0说明数据没有生成，返回-1
     */
    private String checkValue(long value){
        return (value < 0 ) ? "-1" : "" + value;
    }

    @Override
    public String toString() {
        return "VBEdgeInitReportEntity{" +
                "modelName=" + modelName +
                ", modelVersion=" + modelVersion +
                ", startTime=" + startTime +
                ", initFinishTime=" + initFinishTime +
                ", errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", serviceTag=" + serviceTag +
                ", resVersion=" + resVersion +
                '}';
    }
}
