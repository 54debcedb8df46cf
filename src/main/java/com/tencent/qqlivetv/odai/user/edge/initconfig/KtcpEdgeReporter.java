/*
 * Turns Edge framework callbacks into analytics events sent through Reporter.reportEvent. Script
 * errors and script timings go to two dynamic-edge event keys; the phase field tells script
 * creation from script run. Model init and inference results each go to a success key or an error
 * key, chosen by the entity's error code. All sending passes through doReport, which a subclass
 * can override. Each callback logs first, and that log is written only in debug mode.
 */
package com.tencent.qqlivetv.odai.user.edge.initconfig;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeReporter;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInferReportEntity;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInitReportEntity;
import com.tencent.qqlivetv.odai.user.edge.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public class KtcpEdgeReporter implements IVBEdgeReporter {

    private static final String TAG = "[VBEdge]" + "[VBEdgeReporter]";

    public static final String REPORT_PARAMS_EDGE_MODEL_NAME = "edge_model_name";
    public static final String REPORT_PARAMS_EDGE_MODEL_VERSION = "edge_model_version";

    public static final String REPORT_PARAMS_EDGE_SERVICE_TAG = "edge_re_reank_service_tag";

    // 对应上报key:android_edge_init_result
    public static final String REPORT_KEY_EDGE_INIT = "android_edge_init_result";
    public static final String REPORT_KEY_EDGE_INIT_ERROR = "android_edge_init_error";
    public static final String REPORT_PARAMS_EDGE_INIT_TOTAL_COST = "edge_init_total_cost"; // 初始化总耗时
    public static final String REPORT_PARAMS_EDGE_INIT_ERROR_CODE = "edge_init_error_code"; // 初始化过程中的错误码
    public static final String REPORT_PARAMS_EDGE_INIT_ERROR_MSG = "edge_init_error_msg"; // 初始化过程中的错误信息

    // 对应上报key:edge_re_rank_result
    public static final String REPORT_KEY_EDGE_INFER = "edge_re_rank_result";
    public static final String REPORT_KEY_EDGE_INFER_ERROR = "edge_re_rank_error";
    public static final String REPORT_PARAMS_INFERENCE_COST = "edge_re_rank_inference_cost"; // 推理耗时
    public static final String REPORT_PARAMS_INFERENCE_ERROR_CODE = "edge_re_rank_error_code"; // 业务推理错误码
    public static final String REPORT_PARAMS_INFERENCE_ERROR_MSG = "edge_re_rank_error_msg"; // 业务推理错误信息


    // JSY上报
    public static final String REPORT_EVENT_KEY_DYNAMIC_EDGE_JSY_INFO = "dynamic_edge_jsy_info";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_EDGE_ID = "edge_id";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_ERROR_CODE = "error_code";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_JSY_SUB_ERROR_CODE = "sub_error_code";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_ERROR_MSG = "error_message";

    public static final String REPORT_EVENT_KEY_DYNAMIC_EDGE_JSY_CONSUME =
            "dynamic_edge_jsy_consume";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_JSY_CONSUME_COST = "cost";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_PACKAGE_VERSION = "edge_package_version";

    public static final String REPORT_PARAM_DYNAMIC_EDGE_PHASE = "edge_phase";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_PHASE_SCRIPT_INIT = "script_init";
    public static final String REPORT_PARAM_DYNAMIC_EDGE_PHASE_SCRIPT_RUN = "script_run";

    @Override
    public void onError(
            String edgeId,
            String packageVersion,
            VBEdgeError error) {
        log("onError:" + edgeId + " content:" + error);
        // A null error is still logged above but produces no event.
        if(error == null){
            return;
        }
        // Capacity 5 matches the five entries put below; edgeId and packageVersion are stored even
        // when null.
        Map<String, String> reportParams = new HashMap<>(5);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_EDGE_ID, edgeId);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_PACKAGE_VERSION, packageVersion);
        // The codes are joined to an empty string because the map only holds Strings. For example,
        // errorCode 3 becomes "3".
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_ERROR_CODE, "" + error.errorCode);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_SUB_ERROR_CODE, "" + error.subErrorCode);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_ERROR_MSG, error.errorMsg);

        doReport(REPORT_EVENT_KEY_DYNAMIC_EDGE_JSY_INFO, reportParams);
    }

    @Override
    public void onJSYCreate(String edgeId, String packageVersion, long cost) {
        log("onJSYCreate:" + edgeId + " cost:" + cost);
        // Creation and run timings share one event key and the same fields. Only the edge_phase
        // value, script_init here, tells them apart in the data.
        Map<String, String> reportParams = new HashMap<>(4);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_EDGE_ID, edgeId);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_PACKAGE_VERSION, packageVersion);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_CONSUME_COST, "" + cost);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_PHASE, REPORT_PARAM_DYNAMIC_EDGE_PHASE_SCRIPT_INIT);
        doReport(REPORT_EVENT_KEY_DYNAMIC_EDGE_JSY_CONSUME, reportParams);

    }

    @Override
    public void onJSYRun(String edgeId, String packageVersion, long cost) {
        log("onJSYRun:" + edgeId + " cost:" + cost);
        Map<String, String> reportParams = new HashMap<>(4);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_INFO_EDGE_ID, edgeId);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_PACKAGE_VERSION, packageVersion);
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_JSY_CONSUME_COST, "" + cost);
        // script_run marks this record as an execution timing rather than a script-creation
        // timing.
        reportParams.put(REPORT_PARAM_DYNAMIC_EDGE_PHASE, REPORT_PARAM_DYNAMIC_EDGE_PHASE_SCRIPT_RUN);
        doReport(REPORT_EVENT_KEY_DYNAMIC_EDGE_JSY_CONSUME, reportParams);
    }

    @Override
    public void onEdgeInit(String edgeResId, String resVersion, VBEdgeInitReportEntity reportEntity) {
        log("onEdgeInit:" + edgeResId + " info:" + reportEntity);
        if(reportEntity == null){
            return;
        }
        // The map is Object-valued because the init cost is stored as the entity returns it, while
        // the error code is turned into a string.
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAMS_EDGE_MODEL_NAME, reportEntity.getModelName());
        reportParams.put(REPORT_PARAMS_EDGE_MODEL_VERSION, reportEntity.getResVersion());
        reportParams.put(REPORT_PARAMS_EDGE_INIT_TOTAL_COST, reportEntity.getInitCost());
        reportParams.put(REPORT_PARAMS_EDGE_INIT_ERROR_CODE, "" + reportEntity.getErrorCode());
        reportParams.put(REPORT_PARAMS_EDGE_INIT_ERROR_MSG, reportEntity.getErrorMsg());
        reportParams.put(REPORT_PARAMS_EDGE_SERVICE_TAG, reportEntity.getServiceTag());
        // A non-zero code picks the error key and zero picks the result key. For example, code 0
        // goes to android_edge_init_result and code -2 to android_edge_init_error. Both events
        // carry the same six fields.
        if(reportEntity.getErrorCode() != 0){
            doReport(REPORT_KEY_EDGE_INIT_ERROR, reportParams);
        }else{
            doReport(REPORT_KEY_EDGE_INIT, reportParams);
        }
    }

    @Override
    public void onEdgeInference(String edgeResId, String resVersion, VBEdgeInferReportEntity reportEntity) {
        log("onEdgeInit:" + edgeResId + " cost:" + reportEntity);
        if(reportEntity == null){
            return;
        }
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAMS_EDGE_MODEL_NAME, reportEntity.getModelName());
        reportParams.put(REPORT_PARAMS_EDGE_MODEL_VERSION, reportEntity.getResVersion());
        // The inference cost is stored as returned; the error code is stored as a string, as in
        // onEdgeInit.
        reportParams.put(REPORT_PARAMS_INFERENCE_COST, reportEntity.getInferenceCost());
        reportParams.put(REPORT_PARAMS_INFERENCE_ERROR_CODE, "" + reportEntity.getErrorCode());
        reportParams.put(REPORT_PARAMS_INFERENCE_ERROR_MSG, reportEntity.getErrorMsg());
        reportParams.put(REPORT_PARAMS_EDGE_SERVICE_TAG, reportEntity.getServiceTag());
        // Same split as in init: a zero code goes to edge_re_rank_result and any other code to
        // edge_re_rank_error.
        if(reportEntity.getErrorCode() != 0){
            doReport(REPORT_KEY_EDGE_INFER_ERROR, reportParams);
        }else{
            doReport(REPORT_KEY_EDGE_INFER, reportParams);
        }
    }

    /**
     * Every event in this class leaves through here; being protected, it lets a subclass swap the
     * transport for all five callbacks at once.
     */
    protected void doReport(String reportKey, Map<String, ?> reportParams) {
        Reporter.reportEvent(reportKey, reportParams);
    }

    private static void log(String logStr) {
        // A message is written only when TVCommonLog reports debug mode, but callers build the
        // message string before this check.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, logStr);
        }
    }


}
