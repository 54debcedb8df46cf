/*
 * Turns a model config into an EdgeModelInputConfig by converting each entry of the first
 * input-dependency map into one InputFeatureConfig. The public entry point branches on model type.
 * TNN requires the dependency list and throws when it is missing. TFLITE returns the result with
 * no features when it is missing, and any other model type adds no features at all. Each feature
 * map goes through shared device-type and shape checks plus a TNN-only or a generic mat-type
 * parser. Every failure throws VBEdgeError with code -6000 and a message that starts with the
 * caller's prefixTag.
 */
package com.tencent.outapi.beans;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.pb.EdgeDeviceType;
import com.tencent.qqvideo.edgeengine.pb.EdgeMatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdgeModelInputConfigAnsUtils {

    private static final String TAG = "[Edge][ModelConfigAnsUtils]";

    /**
     * Only the first element of the input-dependency list is read, so later maps in the list are
     * ignored. Features are added in the iteration order of that map.
     */
    public static EdgeModelInputConfig ansModelConfigInputFeature(String prefixTag, EdgeModelConfig modelConfig) throws VBEdgeError {
        EdgeModelInputConfig result = new EdgeModelInputConfig();

        if (null == modelConfig) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," model config is null, plz check model config file"));
        }
        if (modelConfig.getModelType() == EdgeModelConfig.EdgeModelType.TNN) {
            List<Map> inputDependencies =  modelConfig.getInputDependency();

            if (null == inputDependencies || inputDependencies.size() < 1) {
                throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," model config InputDependency is null, plz check model config file"));
            }

            // A list holding a null first element is rejected here as well, the same as an empty
            // list.
            Map inputDependency = inputDependencies.get(0);
            if (null == inputDependency) {
                throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," model config InputDependency is null, plz check model config file"));
            }

            for (Object object : inputDependency.entrySet()) {
                // The unchecked cast only fixes the key type used below, because the helper
                // fetches the value again by key and checks its type itself.
                Map.Entry<String, Map<String, Object>> entry = (Map.Entry<String, Map<String, Object>>) object;
                EdgeModelInputConfig.InputFeatureConfig singleFeatureConfig = getTNNSingleInputFeature(prefixTag, inputDependency, entry, modelConfig);
                result.inputFeatureConfigs.add(singleFeatureConfig);
            }
        }
        else if (modelConfig.getModelType() == EdgeModelConfig.EdgeModelType.TFLITE) {
            List<Map> inputDependencies =  modelConfig.getInputDependency();

            // a TFLITE model may come without input dependency config
            if (null == inputDependencies || inputDependencies.size() < 1) {
                return result;
            }

            Map inputDependency = inputDependencies.get(0);
            if (null == inputDependency) {
                // Unlike the TNN branch, a null first map is not an error for TFLITE and yields a
                // config with no features.
                return result;
            }

            for (Object object : inputDependency.entrySet()) {
                Map.Entry<String, Map<String, Object>> entry = (Map.Entry<String, Map<String, Object>>) object;
                EdgeModelInputConfig.InputFeatureConfig singleFeatureConfig = getVBEdgeSingleInputFeature(prefixTag, inputDependency, entry, modelConfig);
                result.inputFeatureConfigs.add(singleFeatureConfig);
            }
        }


        return result;
    }

    /**
     * Checks run as device type, then mat type, then shape dims, so the first failing check
     * decides the thrown message. The generic mat type is fixed to UNKNOWN for TNN.
     */
    private static EdgeModelInputConfig.InputFeatureConfig getTNNSingleInputFeature(
            String prefixTag, Map<String, Map<String, Object>> inputDependency, Map.Entry<String, Map<String, Object>> entry, EdgeModelConfig modelConfig) throws VBEdgeError {
        Object rawFeature = inputDependency.get(entry.getKey());
        // The instanceof check rejects both a missing key and a non-map value such as a plain
        // string.
        if (!(rawFeature instanceof Map)) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " value is  not json map or not config"));
        }

        Map singleFeature = (Map) rawFeature;

        //0.deviceType 单独检测
        EdgeDeviceType edgeDeviceType = getEdgeDeviceType(prefixTag, entry, singleFeature, modelConfig);

        //1.mat_type
        EdgeMatType edgeMatTypeSingleFeature = getTNNEdgeMatType(prefixTag, entry, singleFeature);

        //2.shapeDims
        List<Integer> shapeDims = getShapeDims(prefixTag, entry, singleFeature);


        return new EdgeModelInputConfig.InputFeatureConfig(entry.getKey(), edgeMatTypeSingleFeature, EdgeModelInputConfig.VBEdgeMatType.UNKNOWN, edgeDeviceType, shapeDims);
    }

    /**
     * Mirrors the TNN path except that the mat type comes from the generic set and the TNN mat
     * type is fixed to INVALID.
     */
    private static EdgeModelInputConfig.InputFeatureConfig getVBEdgeSingleInputFeature(
            String prefixTag, Map<String, Map<String, Object>> inputDependency, Map.Entry<String, Map<String, Object>> entry, EdgeModelConfig modelConfig) throws VBEdgeError {
        Object rawFeature = inputDependency.get(entry.getKey());
        if (!(rawFeature instanceof Map)) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " value is  not json map or not config"));
        }

        Map singleFeature = (Map) rawFeature;

        //0.deviceType 单独检测
        EdgeDeviceType edgeDeviceType = getEdgeDeviceType(prefixTag, entry, singleFeature, modelConfig);

        //1.mat_type
        EdgeModelInputConfig.VBEdgeMatType vbEdgeMatTypeSingleFeature = getVBEdgeMatType(prefixTag, entry, singleFeature);

        //2.shapeDims
        List<Integer> shapeDims = getShapeDims(prefixTag, entry, singleFeature);

        return new EdgeModelInputConfig.InputFeatureConfig(entry.getKey(), EdgeMatType.INVALID, vbEdgeMatTypeSingleFeature, edgeDeviceType, shapeDims);
    }


    /**
     * The raw value is compared through toString against each constant's name, ignoring case. A
     * non-string value is therefore matched by its text, and the first match in the order FLOAT32,
     * UINT8, INT8, INT16, INT32, INT64, BOOL wins.
     */
    private static EdgeModelInputConfig.VBEdgeMatType getVBEdgeMatType(String prefixTag, Map.Entry<String, Map<String, Object>> entry, Map singleFeature) throws VBEdgeError {
        Object matType = singleFeature.get(EdgeModelInputConfig.MODEL_CONFIG_MAT_TYPE);
        if (matType == null) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " mat_type is null"));
        }


        if (EdgeModelInputConfig.VBEdgeMatType.FLOAT32.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.FLOAT32;
        }  else if (EdgeModelInputConfig.VBEdgeMatType.UINT8.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.UINT8;
        } else if (EdgeModelInputConfig.VBEdgeMatType.INT8.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.INT8;
        } else if (EdgeModelInputConfig.VBEdgeMatType.INT16.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.INT16;
        } else if (EdgeModelInputConfig.VBEdgeMatType.INT32.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.INT32;
        } else if (EdgeModelInputConfig.VBEdgeMatType.INT64.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.INT64;
        } else if (EdgeModelInputConfig.VBEdgeMatType.BOOL.name.equalsIgnoreCase(matType.toString())) {
            return EdgeModelInputConfig.VBEdgeMatType.BOOL;
        } else {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " has config data type:" + matType + " we do not support on Android"));
        }
    }


    /**
     * The match is exact and case-sensitive. A null or non-String value falls through to the error
     * because String.equals is false for it.
     */
    private static EdgeMatType getTNNEdgeMatType(String prefixTag, Map.Entry<String, Map<String, Object>> entry, Map singleFeature) throws VBEdgeError {
        EdgeMatType result;

        Object matType = singleFeature.get(EdgeModelInputConfig.MODEL_CONFIG_MAT_TYPE);
        if (EdgeModelInputConfig.MODEL_CONFIG_MAT_TYPE_FLOAT.equals(matType)) {
            result = EdgeMatType.NCHW_FLOAT;
        } else if (EdgeModelInputConfig.MODEL_CONFIG_MAT_TYPE_INT.equals(matType)) {
            result = EdgeMatType.NC_INT32;
        } else {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " has config data type:" + matType + " we only support NCHW_FLOAT & NC_INT32 in Android"));
        }

        return result;
    }


    /**
     * An explicit device_type in the feature takes priority. Only when the key is absent does the
     * network config's deviceType decide: -1 means no fallback, so an error is thrown, 0 maps to
     * NAIVE, 32 maps to ARM, and any other number throws.
     */
    private static EdgeDeviceType getEdgeDeviceType(String prefixTag, Map.Entry<String, Map<String, Object>> entry,
                                                    Map singleFeature, EdgeModelConfig modelConfig) throws VBEdgeError {
        EdgeDeviceType result;

        Object rawDeviceTypeValue = singleFeature.get(EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE);
        // Concatenating with "" turns a missing value into the text "null", so neither comparison
        // matches it and it reaches the fallback branch instead of failing here.
        if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_ARM.equalsIgnoreCase("" + rawDeviceTypeValue)) {
            result = EdgeDeviceType.DEVICE_ARM;
        } else if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_NAIVE.equalsIgnoreCase("" + rawDeviceTypeValue)) {
            result = EdgeDeviceType.DEVICE_NAIVE;
        } else if (rawDeviceTypeValue == null && modelConfig.getInitialConfig().networkConfig.deviceType != EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_GLOBAL_UNDEF) {
            // no device_type in the feature: fall back to the network config's device type
            if (modelConfig.getInitialConfig().networkConfig.deviceType == EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_NAIVE_GLOBAL) {
                result = EdgeDeviceType.DEVICE_NAIVE;
            } else if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_ARM_GLOBAL == modelConfig.getInitialConfig().networkConfig.deviceType) {
                result = EdgeDeviceType.DEVICE_ARM;
            } else {
                throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " has config:" + rawDeviceTypeValue + " we only support DEVICE_ARM | DEVICE_NAIVE in Android"));
            }
        } else {
            // Reached for a present but unrecognised value, for example "DEVICE_X". It is also
            // reached for a missing value while the network deviceType is -1.
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature:" + entry.getKey() + " has config:" + rawDeviceTypeValue + " we only support DEVICE_ARM | DEVICE_NAIVE in Android"));
        }

        return result;
    }


    /**
     * Accepts exactly two Integer elements. For example [1, 3] returns [1, 3], while [1, 2, 3]
     * fails on size and [1.5, 3] fails the first-value check. A Long or Double element is rejected
     * because only Integer passes instanceof.
     */
    private static List<Integer> getShapeDims(String prefixTag, Map.Entry<String, Map<String, Object>> entry, Map singleFeature) throws VBEdgeError {
        List<Integer> result = new ArrayList<>(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_SIZE);

        Object rawShapeDims = singleFeature.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_DIMS);
        if (!(rawShapeDims instanceof List)) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature" + entry.getKey() + " has error shape_dims"));
        }

        List shapeDims = (List) rawShapeDims;
        if (shapeDims.size() != EdgeModelInputConfig.MODEL_CONFIG_SHAPE_SIZE) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature" + entry.getKey() + "shape_dims must be size 2 "));
        }

        if (!(shapeDims.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_ROW_INDEX) instanceof Integer)) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature" + entry.getKey() + "shape_dims first value not number"));
        }

        if (!(shapeDims.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_COLUMN_INDEX) instanceof Integer)) {
            throw new VBEdgeError(-6000, buildErrorMsg(prefixTag," ModelConfig feature" + entry.getKey() + "shape_dims second value not number"));
        }

        result.add((Integer) shapeDims.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_ROW_INDEX));
        result.add((Integer) shapeDims.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_COLUMN_INDEX));
        return result;
    }


    /**
     * Plain concatenation with no separator, which is why the callers' messages begin with a
     * space.
     */
    private static String buildErrorMsg(String prefixTag, String errorMsg) {
        return prefixTag + errorMsg;
    }

    /**
     * Logs at info level under the class TAG with the caller's prefix in front of the message.
     */
    private static void logI(String prefixTag,String msg){
        VBEdgeLog.i(TAG,prefixTag + msg);
    }

}
