/*
 * Applies and reads named changes on a DTReportModifyEvent, and reads the master switch from the
 * tab config JSON. DataCenterDTEventDynamicModify calls isEnable once, when it loads.
 * processObjectPut tries each per-property setter helper in turn until one recognises the action
 * name and accepts the value's type. processObjectGet maps an action name back to the event's
 * matching getter. Both ignore any object that is not a DTReportModifyEvent. DSL_VAR_SYMBOLS hands
 * them to the scripts of triggers bound on the modify pipeline.
 */
package com.tencent.qqlivetv.odai.user.datacenter.dtmodify;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class DTModifyTabUtils {
    private static final String TAG = "DTModifyTabUtils";

    /**
     * Key names inside the tab config JSON. The triggers and resId keys are also read by
     * DataCenterDTEventDynamicModify when it scans the triggers array.
     */
    private static final String TAB_CONFIG_ENABLE = "enabled";
    public static final String TAB_CONFIG_TRIGGERS = "triggers";
    public static final String TAB_CONFIG_TRIGGERS_RES_ID = "resId";
    public static final String TAB_CONFIG_TRIGGERS_TASK_ID = "taskId";

    /**
     * 修改管道上触发器的脚本变量：脚本对事件属性的读写按 action 名处理
     */
    public static final DSLVarSymbols DSL_VAR_SYMBOLS = new DSLVarSymbols(Collections.emptyList()) {
        @Override
        public Object variableWithName(String name) {
            return null;
        }

        @Override
        public void objectPut(Object object, Object key, Object value) {
            processObjectPut(object, String.valueOf(key), value);
        }

        @Override
        public Object objectGet(Object object, Object key) {
            return processObjectGet(object, String.valueOf(key));
        }
    };

    /**
     * 是否开启DT事件修改管道的配置，action的总开关
     */
    static boolean isEnable(JSONObject config) {
        // A config that failed to parse arrives here as null and counts as disabled. optBoolean
        // also yields false when the key is missing.
        if (config == null) {
            return false;
        }

        return config.optBoolean(TAB_CONFIG_ENABLE);
    }

    /**
     * Each setter helper returns true only when it handled the action, so a false return lets
     * processObjectPut try the next helper. A matching name with a value of the wrong type also
     * returns false and leaves the event untouched.
     */
    private static boolean setAppendMap(Object object, String action, Object value) {
        // This match is case-sensitive, unlike the other helpers: "AppendMap" is not handled here,
        // while "ROOTAPPENDMAP" would still match the next helper.
        if (TextUtils.equals(DTReportModifyEvent.JSY_PROP_APPEND_MAP, action)) {
            if (!(value instanceof Map)) {
                return false;
            }
            ((DTReportModifyEvent) object).setAppendMap((Map) value);
            return true;
        }
        return false;
    }

    private static boolean setRootAppendMap(Object object, String action, Object value) {
        if (DTReportModifyEvent.JSY_PROP_ROOT_APPEND_MAP.equalsIgnoreCase(action)) {
            if (!(value instanceof Map)) {
                return false;
            }
            ((DTReportModifyEvent) object).setRootAppendMap((Map) value);
            return true;
        }
        return false;
    }

    private static boolean setModifiedEventCode(Object object, String action, Object value) {
        if (DTReportModifyEvent.JSY_PROP_MODIFIED_EVENT_CODE.equalsIgnoreCase(action)) {
            if (!(value instanceof String)) {
                return false;
            }
            ((DTReportModifyEvent) object).setModifiedEventCode((String) value);
            return true;
        }
        return false;
    }

    private static boolean setShouldSkipBeaconReport(Object object, String action, Object value) {
        if (DTReportModifyEvent.JSY_PROP_SHOULD_SKIP_BEACON_REPORT.equalsIgnoreCase(action)) {
            if (!(value instanceof Boolean)) {
                return false;
            }
            ((DTReportModifyEvent) object).setShouldSkipBeaconReport((Boolean) value);
            return true;
        }
        return false;
    }

    private static boolean setIsImmediateWns(Object object, String action, Object value) {
        if (DTReportModifyEvent.JSY_PROP_IS_IMMEDIATE_WNS.equalsIgnoreCase(action)) {
            if (!(value instanceof Boolean)) {
                return false;
            }
            ((DTReportModifyEvent) object).setImmediateWns((Boolean) value);
            return true;
        }
        return false;
    }

    /**
     * 根据修改action对对象赋值
     */
    private static void processObjectPut(Object object, String action, Object value) {
        // The action names are distinct even ignoring case, so at most one helper can match, and
        // the order only decides how many comparisons run.
        if (!(object instanceof DTReportModifyEvent)) {
            return;
        }
        if (setAppendMap(object, action, value)) {
            return;
        }

        if (setRootAppendMap(object, action, value)) {
            return;
        }

        if (setModifiedEventCode(object, action, value)) {
            return;
        }

        if (setShouldSkipBeaconReport(object, action, value)) {
            return;
        }

        // This is the last helper, so its result is ignored. An unknown action, or a value of the
        // wrong type, leaves the event unchanged.
        setIsImmediateWns(object, action, value);
    }


    /**
     * 对象属性取值
     */
    private static Object processObjectGet(Object object, String action) {

        // A non-event object and an unmatched action both return null, so a caller cannot tell
        // them apart from a property that is itself unset.
        if (!(object instanceof DTReportModifyEvent)) {
            return null;
        }

        DTReportModifyEvent event = (DTReportModifyEvent) object;

        if (DTReportModifyEvent.JSY_PROP_APPEND_MAP.equalsIgnoreCase(action)) {
            return event.getAppendMap();
        } else if (DTReportModifyEvent.JSY_PROP_ROOT_APPEND_MAP.equalsIgnoreCase(action)) {
            return event.getRootAppendMap();
        } else if (DTReportModifyEvent.JSY_PROP_MODIFIED_EVENT_CODE.equalsIgnoreCase(action)) {
            return event.getModifiedEventCode();
        } else if (DTReportModifyEvent.JSY_PROP_SHOULD_SKIP_BEACON_REPORT.equalsIgnoreCase(action)) {
            return event.getShouldSkipBeaconReport();
        } else if (DTReportModifyEvent.JSY_PROP_REPORT_APP_KEY.equalsIgnoreCase(action)) {
            return event.getReportAppKey();
        }
        return null;
    }
}
