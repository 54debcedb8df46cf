/*
 * Decides once, when the class loads, whether DT report events may be changed by a dedicated sync
 * data-center pipeline, then provides helpers that report code uses around each event. The tab
 * config comes from the config manager, falling back to DEFAULT_CONFIG. The pipeline is created
 * only when that config is enabled and the code runs in the main process. A caller passes each
 * event to processEvent and gets back the pushed event, or null. That result then goes to
 * shouldSkipBeaconReport, getFinalEventKey and modifyRootReportParams, each of which accepts null
 * and keeps the default behaviour.
 */
package com.tencent.qqlivetv.odai.user.datacenter.dtmodify;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlive.module.videoreport.Log;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSyncPipelineConfig;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenterConstant;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenterServiceHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterDTEventDynamicModify {
    private static final String TAG = "DataCenterDTEventDynamicModify";
    /**
     * This is the fallback given to the config lookup: the pipeline is enabled and two trigger
     * entries are listed.
     */
    private static final String DEFAULT_CONFIG = "{\"enabled\":true,\"triggers\":[{\"resId\":\"ktcp_jsy_demo\"},{\"resId\":\"dt_imp_clck_event_split\"}]}";
    private static AbsEventPipeline mDTEventModifyPipeline; // DT事件修改管道
    private static JSONObject sTABConfig; // tab 配置

    public static final String RES_ID_DC_DROP_BEACON_EVENTS = "dc_drop_beacon_events";

    /**
     * 丢弃 Beacon 事件的配置
     */
    private static volatile JSONObject sDropBeaconEventConfigJSONObject;
    /**
     * 是否启用修改DT修改管道
     */
    private static final boolean sEnabled;

    static {
        try {
            String configString = ConfigManager.getInstance().getConfig(
                    "android_modify_dt_pipeline_config", DEFAULT_CONFIG
            );
            sTABConfig = new JSONObject(configString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is computed once and is final, so later config changes do not toggle the pipeline
        // for this process.
        sEnabled = DTModifyTabUtils.isEnable(sTABConfig) && ProcessUtils.isInMainProcess();

        if (sEnabled) {
            TVCommonLog.d(TAG, "DataCenterDTEventDynamicModify is enabled in tab");
            EventSyncPipelineConfig config = new EventSyncPipelineConfig.Builder()
                    .setPipelineId(DataCenterConstant.PIPELINE_DT_MODIFY)
                    .build();
            // The pipeline is assigned only here, so it stays null whenever sEnabled is false.
            mDTEventModifyPipeline = DataCenterServiceHolder.getInstance().createSyncPipeline(config);
        } else {
            TVCommonLog.d(TAG, "DataCenterDTEventDynamicModify is disable in tab");
        }
    }

    /**
     * 将事件推入DT事件修改管道，返回可被修改的事件；未启用时返回 null
     */
    public static synchronized DTReportModifyEvent processEvent(String eventCode, String reportAppKey, Map<String, Object> map) {
        // The method is synchronized on the class, so concurrent callers push one event at a time.
        // The event wraps the caller's attribute map, and the same object is returned after the
        // push so the caller can read any changes set on it.
        if (sEnabled && mDTEventModifyPipeline != null) {
            DTReportModifyEvent event = new DTReportModifyEvent(mDTEventModifyPipeline, eventCode, reportAppKey, map);
            mDTEventModifyPipeline.push(event);
            return event;
        }
        return null;
    }

    /**
     * 是否不需要 进行Beacon 上报
     */
    public static boolean shouldSkipBeaconReport(DTReportModifyEvent dtReportEvent) {
        // Only an explicit true skips the beacon report. A null event, an unset (null) flag and
        // false all return false, and the null check avoids unboxing a null Boolean.
        return dtReportEvent != null && dtReportEvent.getShouldSkipBeaconReport() != null && dtReportEvent.getShouldSkipBeaconReport();
    }

    /**
     * 获取最终eventCode，有修改后的eventCode时优先使用
     */
    public static String getFinalEventKey(String defEventCode, DTReportModifyEvent dtReportEvent) {
        if (dtReportEvent == null) {
            return defEventCode;
        }
        // A null or empty replacement counts as no change. For example, modified code "" with
        // default "imp" returns "imp".
        if (TextUtils.isEmpty(dtReportEvent.getModifiedEventCode())) {
            return defEventCode;
        }
        TVCommonLog.i(TAG, "getFinalEventKey modify to " + dtReportEvent.getModifiedEventCode());
        return dtReportEvent.getModifiedEventCode();
    }

    /**
     * 修改rootMap
     */
    public static void modifyRootReportParams(Map<String, String> rootReportParams, DTReportModifyEvent reportEvent) {
        if (reportEvent == null || rootReportParams == null) {
            return;
        }
        Map<String, Object> rootAppendMap = reportEvent.getRootAppendMap();
        if (rootAppendMap == null) {
            return;
        }

        Map<String, String> processRootAppendMap = processRootAppendMap(rootAppendMap);
        if (processRootAppendMap != null) {
            TVCommonLog.i(TAG, " append rootAppendMap:" + processRootAppendMap);
            // putAll overwrites any keys rootReportParams already holds, so the appended values
            // win.
            rootReportParams.putAll(processRootAppendMap);
        }
    }

    /**
     * 处理修改 root map参数
     */
    private static Map<String, String> processRootAppendMap(Map<String, Object> rootAppendMap) {
        // Every value is flattened to a string: a Map becomes a JSON object string, a List a JSON
        // array string, and anything else goes through String.valueOf. Null becomes "" and is
        // dropped along with any other empty string. For example, {a:{x:1}, b:null, c:5} yields
        // {a:"{"x":1}", c:"5"}.
        Map<String, String> data = new HashMap<>();
        Set<Map.Entry<String, Object>> entrySet = rootAppendMap.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            if (entry.getKey() instanceof String) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    if (key != null) {
                        String valueString;
                        if (value instanceof Map) {
                            valueString = (new JSONObject((Map) value)).toString();
                        } else if (value instanceof List) {
                            valueString = (new JSONArray((List) value)).toString();
                        } else if (value != null) {
                            valueString = String.valueOf(value);
                        } else {
                            valueString = "";
                        }
                        if (!TextUtils.isEmpty(valueString)) {
                            data.put(key, valueString);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                } catch (OutOfMemoryError e) {
                    TVCommonLog.e(TAG, "Process:" + key + "\n" + e.getMessage());
                }

            }
        }
        return data;
    }


    /**
     * 获取DT事件修改管道
     */
    public static AbsEventPipeline getDTEventModifyPipeline() {
        return mDTEventModifyPipeline;
    }

    /**
     * 获取 DropBeaconEvent 热插拔配置
     */
    public static JSONObject getDropBeaconEventConfigJSONObject() {
        // Returns null until processDelayInitDropBeaconEvent finds a matching trigger. The field
        // is volatile, so a value written on another thread is seen here without locking.
        return sDropBeaconEventConfigJSONObject;
    }

    /**
     * 延迟初始化 丢弃 Beacon事件 配置
     */
    static void processDelayInitDropBeaconEvent(JSONObject tabConfig) {
        // The config passed in is the one scanned and possibly modified.
        JSONArray triggersArray = tabConfig.optJSONArray(DTModifyTabUtils.TAB_CONFIG_TRIGGERS);
        if (triggersArray == null) {
            return;
        }
        for (int i = 0; i < triggersArray.length(); i++) {
            JSONObject trigger = triggersArray.optJSONObject(i);
            if (trigger == null) {
                continue;
            }
            String resIDString = trigger.optString(DTModifyTabUtils.TAB_CONFIG_TRIGGERS_RES_ID);
            if (!RES_ID_DC_DROP_BEACON_EVENTS.equals(resIDString)) {
                continue;
            }
            // Only the first trigger whose resId equals RES_ID_DC_DROP_BEACON_EVENTS is kept, and
            // the method returns right after storing it.
            sDropBeaconEventConfigJSONObject = trigger;// 只取第一个匹配项
            // JSONArray.remove exists only from API 19. On newer devices the matched trigger is
            // taken out of the passed config; on older ones it stays in the array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                triggersArray.remove(i);
            }
            return;
        }
    }
}
