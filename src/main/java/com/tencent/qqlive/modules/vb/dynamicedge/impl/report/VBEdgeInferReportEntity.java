/*
 * Records one inference run for reporting. Model identity and tags come from the constructor,
 * timestamps from onStart and onInferenceFinished, and the error code and message from fillError.
 * getInferenceCost derives elapsed milliseconds from the two timestamps, so both calls must
 * happen, in that order, before it is read.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.report;

import com.tencent.qqlive.edgebase.error.VBEdgeError;

public class VBEdgeInferReportEntity {
    private String modelName;
    private String modelVersion;
    private long startTime;
    private long finishInference;
    /**
     * Zero stays until fillError overwrites it, so a run with no error reports code 0.
     */
    private int errorCode = 0;
    private String errorMsg;
    private String serviceTag;
    private String resVersion;


    public VBEdgeInferReportEntity(String modelName, String modelVersion, String serviceTag, String resVersion) {
        this.modelName = modelName;
        this.modelVersion = modelVersion;
        this.serviceTag = serviceTag;
        this.resVersion = resVersion;
    }

    public void onStart(){
        startTime = MonitorUtils.getCurrentTime();
    }

    public void onInferenceFinished(){
        finishInference = MonitorUtils.getCurrentTime();
    }

    public void fillError(VBEdgeError edgeError){
        // edgeError must be non-null because it is dereferenced without a check.
        errorCode = edgeError.errorCode;
        errorMsg = edgeError.errorMsg;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getInferenceCost(){
        // Example: a start at 1000 and a finish at 1250 gives "250". If onInferenceFinished never
        // ran, finishInference is 0 and the negative difference becomes "-1".
        return checkValue(finishInference - startTime);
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
        return "VBEdgeInferReportEntity{" +
                "modelName=" + modelName +
                ", modelVersion=" + modelVersion +
                ", startTime=" + startTime +
                ", finishInference=" + finishInference +
                ", errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", serviceTag=" + serviceTag +
                ", resVersion=" + resVersion +
                '}';
    }
}
