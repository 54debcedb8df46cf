/*
 * Holds three independent on/off switches, each with a reason: one master switch that covers every
 * inference engine, and one switch each for TNN and TFLite. Each setter overwrites a static flag
 * and its reason together, and the getters read them back. All flags start enabled. Nothing here
 * combines the master flag with the engine flags, so callers must check both.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.utils;

public class VBEdgeDisableToggle {

    private static boolean sEnable = true;
    private static String sReason = null;

    private static boolean sTNNEnable = true;
    private static String sTNNReason = null;

    private static boolean sTFLiteEnable = true;
    private static String sTFLiteReason = null;

    // ***************** 通用控制 **********************

    /**
     * 总开关，不区分推理引擎
     */
    public static void toggleEdge(boolean enable, String reason) {
        sEnable = enable;
        sReason = reason;
    }

    /**
     * TNN 开关
     */
    public static void toggleTNNEdge(boolean enable, String reason) {
        sTNNEnable = enable;
        sTNNReason = reason;
    }

    /**
     * TFLite 开关
     */
    public static void toggleTFLiteEdge(boolean enable, String reason) {
        sTFLiteEnable = enable;
        sTFLiteReason = reason;
    }

    /**
     * 是否不禁用
     */
    public static boolean isEnable() {
        // Only the master flag is returned; a disabled TNN or TFLite flag does not change it.
        return sEnable;
    }

    /**
     * 禁用理由
     */
    public static String getReason() {
        // A null reason becomes an empty string, so callers can log or concatenate it without a
        // null check. The TNN and TFLite reason getters below do the same.
        return sReason == null ? "" : sReason;
    }

    /**
     * 是否不禁用
     */
    public static boolean isTNNEnable() {
        return sTNNEnable;
    }

    /**
     * 禁用理由
     */
    public static String getTNNReason() {
        return sTNNReason == null ? "" : sTNNReason;
    }

    /**
     * 是否不禁用
     */
    public static boolean isTFLiteEnable() {
        return sTFLiteEnable;
    }

    /**
     * 禁用理由
     */
    public static String getTFLiteReason() {
        return sTFLiteReason == null ? "" : sTFLiteReason;
    }
}
