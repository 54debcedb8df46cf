/*
 * Holds the string names shared with the script side (native functions and the variable they
 * exchange) and the keys and values read from a model configuration, plus a few fixed counts and
 * indexes. VBEdgeDataCenter uses the async-init and script-run names when it registers its native
 * functions.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

public class VBEdgeConstants {
    /**
     * Integer.MAX_VALUE, i.e. 2147483647, the largest int.
     */
    public static final int VB_EDGE_INIT_DEFAULT_CODE = Integer.MAX_VALUE;

    //JS侧定义好的边缘 内置函数
    public static final String JSY_NATIVE_FUNC_EDGE_INIT = "edgeInitModel";
    /**
     * Argument count that goes with the name above; VBEdgeDataCenter passes the literals 0 and 1
     * for its own functions rather than these constants.
     */
    public static final int JSY_NATIVE_FUNC_EDGE_INIT_ARG_COUNT = 0;
    public static final String JSY_NATIVE_FUNC_EDGE_ASYNC_INIT_MODEL = "edgeAsyncInitModel";
    public static final String JSY_NATIVE_FUNC_EDGE_SCRIPT_RUN = "edgeScriptRunWithInputData";
    public static final String JSY_NATIVE_FUNC_EDGE_INFERENCE = "edgeInference";
    public static final int JSY_NATIVE_FUNC_EDGE_INFERENCE_ARG_COUNT = 1;
    public static final String JSY_NATIVE_FUNC_EDGE_RELEASE = "edgeRelease";
    public static final String JSY_NATIVE_VAR_EDGE_INPUT_DATA = "edgeInputData";
    public static final String JSY_NATIVE_FUNC_EDGE_RESULT = "edgeResult";

    //模型配置中各key值
    public static final String MODEL_CONFIG_DEVICE_TYPE_ARM = "DEVICE_ARM";
    public static final String MODEL_CONFIG_MAT_TYPE_INT = "NC_INT32";
    public static final String MODEL_CONFIG_MAT_TYPE_FLOAT = "NCHW_FLOAT";
    public static final String MODEL_CONFIG_DEVICE_TYPE = "device_type";
    public static final String MODEL_CONFIG_MAT_TYPE = "mat_type";
    public static final String MODEL_CONFIG_SHAPE_DIMS = "shape_dims";
    /**
     * Row and column positions within the shape_dims entry, with 2 as the matching entry count.
     */
    public static final int MODEL_CONFIG_SHAPE_ROW_INDEX = 0;
    public static final int MODEL_CONFIG_SHAPE_COLUMN_INDEX = 1;
    public static final int MODEL_CONFIG_SHAPE_SIZE = 2;

}
