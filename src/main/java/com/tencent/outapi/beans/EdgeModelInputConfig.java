/*
 * Constants for model config keys and for device and mat types, plus per-input feature
 * descriptions (name, mat and device types, shape) collected in inputFeatureConfigs.
 */
package com.tencent.outapi.beans;

import com.tencent.qqvideo.edgeengine.pb.EdgeDeviceType;
import com.tencent.qqvideo.edgeengine.pb.EdgeMatType;

import java.util.ArrayList;
import java.util.List;

public class EdgeModelInputConfig {
    public   static final  int MODEL_CONFIG_SHAPE_ROW_INDEX = 0;
    public   static final  int MODEL_CONFIG_SHAPE_COLUMN_INDEX = 1;
    public   static final  int MODEL_CONFIG_SHAPE_SIZE = 2;
    public   static final  String MODEL_CONFIG_SHAPE_DIMS = "shape_dims";

    /**
     * Integer device codes: 0 for naive, 32 for ARM and -1 for undefined.
     */
    public  static final int  MODEL_CONFIG_DEVICE_TYPE_NAIVE_GLOBAL = 0 ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE_NAIVE = "DEVICE_NAIVE" ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE_ARM = "DEVICE_ARM" ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE_CPU = "ARM" ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE_CPU_OLD = "CPU" ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE_GPU = "GPU" ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE_NPU = "NPU" ;
    /**
     * EdgeModelConfig.makeByteJson writes this code into the dependency object's device_type,
     * replacing whatever the file held.
     */
    public  static final int MODEL_CONFIG_DEVICE_TYPE_ARM_GLOBAL = 32 ;
    public  static final int MODEL_CONFIG_DEVICE_TYPE_GLOBAL_UNDEF = -1 ;

    public  static final String MODEL_CONFIG_MAT_TYPE_INT = "NC_INT32" ;
    public  static final String MODEL_CONFIG_MAT_TYPE_FLOAT = "NCHW_FLOAT" ;
    public  static final String MODEL_CONFIG_DEVICE_TYPE = "device_type" ;
    public  static final String MODEL_CONFIG_MAT_TYPE = "mat_type" ;
    public List<InputFeatureConfig> inputFeatureConfigs = new ArrayList<>();
    /**
     * Each constant carries a lowercase label in the name field, separate from Enum.name(); e.g.
     * FLOAT32 has name "float32".
     */
    public enum  VBEdgeMatType {
        FLOAT32("float32"),
        UINT8("uint8"),
        INT8("int8"),
        INT16("int16"),
        INT32("int32"),
        INT64("int64"),
        BOOL("bool"),
        UNKNOWN("unknown"),
        ;

        public final String name;

        VBEdgeMatType(String name) {
            this.name = name;
        }
    }
    public static class InputFeatureConfig{
        public  final String featureName;
        public  final EdgeMatType edgeMatType;
        public  final EdgeDeviceType edgeDeviceType;
        public  final VBEdgeMatType vbEdgeMatType;
        /**
         * getFlatDataSize reads index 0 as rows and index 1 as columns.
         */
        public  final List<Integer> shapeDims;
        public InputFeatureConfig(String featureName, EdgeMatType edgeMatType, VBEdgeMatType vbEdgeMatType, EdgeDeviceType edgeDeviceType,List<Integer> shapeDims) {
            this.featureName = featureName;
            this.edgeMatType = edgeMatType;
            this.edgeDeviceType = edgeDeviceType;
            this.vbEdgeMatType = vbEdgeMatType;
            this.shapeDims = shapeDims;
        }
        /**
         * Multiplies only the first two dims, e.g. [4, 16] gives 64 and [2, 3, 5] gives 6; a list
         * with fewer than two entries throws IndexOutOfBoundsException.
         */
        public  int getFlatDataSize(){
            return shapeDims.get(MODEL_CONFIG_SHAPE_ROW_INDEX) * shapeDims.get(MODEL_CONFIG_SHAPE_COLUMN_INDEX);
        }
    }

}
