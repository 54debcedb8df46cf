/*
 * Reads the Edge engine switches once, when the class loads, from a JSON string that ConfigManager
 * holds under a fixed key, and publishes them as static flags. There are three outcomes. No config
 * turns the engine and TFLite on. Unreadable JSON turns both off. Valid JSON supplies each flag,
 * with its own default when the key is absent. The two 32-bit ignore flags are true unless valid
 * JSON sets them to false.
 */
package com.tencent.qqlivetv.odai.user.edge.initconfig;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Tab配置
 * 1) 通过构建配置，决定引擎是否初始化
 * 2) 通过配置决定所需的框架资源的加载
 * 参考示例：
 * {
 *   "enable": false,
 *   "tnnEnable": false,
 *   "tnnIgnore32BitApp": true
 * }
 */
public class KtcpEdgeTabConfig {

    private final static String TAG = "[Edge]" + "[VBEdgeTabConfig]";
    private static final String VB_EDGE_TAB_CONFIG_KEY = "andorid_new_edge_engine_config";

    private static final String VB_EDGE_TAB_CONFIG_KEY_ENABLE = "enable";
    private static final String VB_EDGE_TAB_CONFIG_KEY_TNN_ENABLE = "tnnEnable";
    private static final String VB_EDGE_TAB_CONFIG_KEY_TNN_IGNORE_32_BIT_APP = "tnnIgnore32BitApp";
    private static final String VB_EDGE_TAB_CONFIG_KEY_TFLITE_ENABLE = "tfLiteEnable";
    private static final String VB_EDGE_TAB_CONFIG_KEY_TFLITE_IGNORE_32_BIT_APP = "tfLiteIgnore32BitApp";
    /**
     * 配置-是否Enable
     */
    public static boolean ENABLE = false;
    /**
     * 配置-是否Enable(对于TFLite引擎)
     */
    public static boolean TFLITE_ENABLE = false;


    /**
     * 配置-是否忽略对于32位应用支持
     */
    public static boolean TNN_IGNORE_32_BIT_APP = true;


    /**
     * 配置-是否忽略对于32位应用支持
     */
    public static boolean TFLITE_IGNORE_32_BIT_APP = true;

    static {
        // Runs on first access to any flag, so ConfigManager must be ready by then. The block
        // never runs again, so later config changes are not picked up.
        String moduleSwitchConfig = ConfigManager.getInstance()
                .getConfig(VB_EDGE_TAB_CONFIG_KEY);
        if (!TextUtils.isEmpty(moduleSwitchConfig)) {
            JSONObject tabJsonObj = null;
            try {
                // A parse failure is only logged; tabJsonObj stays null, and the else branch below
                // switches both features off.
                tabJsonObj = new JSONObject(moduleSwitchConfig);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "ensureInited config invalid");
            }
            TVCommonLog.i(TAG, "tabJsonObj:" + tabJsonObj);
            if (tabJsonObj != null) {
                // Missing keys fall back as follows: enable and tfLiteEnable to false, and both
                // ignore flags to true. For example, {"enable":true} gives ENABLE true and
                // TFLITE_ENABLE false.
                ENABLE = tabJsonObj
                        .optBoolean(VB_EDGE_TAB_CONFIG_KEY_ENABLE, false);
                TFLITE_ENABLE = tabJsonObj
                        .optBoolean(VB_EDGE_TAB_CONFIG_KEY_TFLITE_ENABLE, false);
                TNN_IGNORE_32_BIT_APP = tabJsonObj
                        .optBoolean(VB_EDGE_TAB_CONFIG_KEY_TNN_IGNORE_32_BIT_APP, true);
                TFLITE_IGNORE_32_BIT_APP = tabJsonObj
                        .optBoolean(VB_EDGE_TAB_CONFIG_KEY_TFLITE_IGNORE_32_BIT_APP, true);
            } else {
                ENABLE = false;
                TFLITE_ENABLE = false;
                TNN_IGNORE_32_BIT_APP = true;
                TFLITE_IGNORE_32_BIT_APP = true;
            }
        } else {
            // An absent or empty config string enables both switches, the opposite of the
            // invalid-JSON branch, which disables them.
            ENABLE = true;
            TFLITE_ENABLE = true;
            TNN_IGNORE_32_BIT_APP = true;
            TFLITE_IGNORE_32_BIT_APP = true;
        }

    }

}
