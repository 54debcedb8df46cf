/*
 * Turns the input dependency list of an EdgeModelConfig into typed input descriptions, one per
 * feature key. ansModelConfigInputFeature reads the first map of that list. For each entry,
 * getSingleInputFeature checks the device type, the matrix type and the two shape dimensions, in
 * that order, and builds a ModelConfigSingleInputFeature. Any missing or unsupported value stops
 * the whole parse with a VBEdgeError of code -6000, whose message is the caller's tag followed by
 * a description. A partly valid config therefore never yields a partial result.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.utils;

import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgeConstants;
import com.tencent.qqlive.protocol.pb.tedge.TEdgeDeviceType;
import com.tencent.qqlive.protocol.pb.tedge.TEdgeMatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VBModelConfigAnsUtils {

    private static final String TAG = "[Edge][ModelConfigAnsUtils]";

    /**
     * Only the first map in the dependency list is read; any later maps are ignored. The tag
     * prefixes every log line and error message so the failing model can be identified.
     */
    public static ModelConfigInputFeature ansModelConfigInputFeature(String tag, EdgeModelConfig modelConfig)
            throws VBEdgeError {

        ModelConfigInputFeature modelConfigInputFeature = new ModelConfigInputFeature();

        if (modelConfig == null) {
            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " model config is null, plz check model config file")
            );
        }

        List<Map> inputDependencyList = modelConfig.getInputDependency();

        // A null or empty list is rejected here, which keeps the get(0) below in range.
        if (inputDependencyList == null || inputDependencyList.size() < 1) {

            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " model config InputDependency is null, plz check model config file")
            );
        }

        Map inputDependencyMap = inputDependencyList.get(0);

        if (inputDependencyMap == null) {

            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " model config InputDependency is null, plz check model config file")
            );
        }

        Set<Map.Entry<String, Map<String, Object>>> entry = inputDependencyMap.entrySet();

        // Features are added in the map's iteration order, so the result order depends on how the
        // config map was built.
        for (Map.Entry<String, Map<String, Object>> featureEntry : entry) {

            logI(tag, "process config key:" + featureEntry.getKey());

            ModelConfigSingleInputFeature singleInputFeature = getSingleInputFeature(tag, inputDependencyMap, featureEntry);

            modelConfigInputFeature.modelConfigSingleInputFeatures.add( singleInputFeature );

        }

        return modelConfigInputFeature;
    }

    private static ModelConfigSingleInputFeature getSingleInputFeature(String tag, Map<String, Map<String, Object>> inputDependencyMap, Map.Entry<String, Map<String, Object>> featureEntry) throws VBEdgeError {

        // The value is looked up again by key rather than taken from the entry, and it must itself
        // be a map. An example is {device_type: DEVICE_ARM, mat_type: NCHW_FLOAT, shape_dims: [1,
        // 64]}.
        Object singleFeatureObj = inputDependencyMap.get(featureEntry.getKey());

        if (!(singleFeatureObj instanceof Map)) {

            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature:" + featureEntry.getKey() + " value is  not json map or not config")
            );
        }

        Map singleInputFeatureMap = (Map) singleFeatureObj;

        // 1. 解析 device_type
        TEdgeDeviceType tEdgeDeviceType = getEdgeDeviceType(tag, featureEntry, singleInputFeatureMap);

        // 2. 解析 mat_type
        TEdgeMatType tEdgeMatType = getEdgeMatType(tag, featureEntry, singleInputFeatureMap);

        // 3. 解析 shape_dims
        List<Integer> shapeDims = getShapeDims(tag, featureEntry, singleInputFeatureMap);


        return new ModelConfigSingleInputFeature(
                featureEntry.getKey(),
                tEdgeMatType,
                tEdgeDeviceType,
                shapeDims
        );


    }

    private static TEdgeMatType getEdgeMatType(
            String tag,
            Map.Entry<String, Map<String, Object>> singleFeatureEntry, Map<?, ?> oneFeatureValueMap) throws VBEdgeError {

        TEdgeMatType tEdgeMatType;

        // Matching is case-sensitive. A missing key gives null, which falls through to the error
        // branch.
        Object matType = oneFeatureValueMap.get(VBEdgeConstants.MODEL_CONFIG_MAT_TYPE);

        if ( VBEdgeConstants.MODEL_CONFIG_MAT_TYPE_FLOAT.equals( matType )  ) {
            tEdgeMatType = TEdgeMatType.NCHW_FLOAT;
        } else if ( VBEdgeConstants.MODEL_CONFIG_MAT_TYPE_INT.equals( matType ) ) {

            tEdgeMatType = TEdgeMatType.NC_INT32;

        } else {
            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature:"+ singleFeatureEntry.getKey()
                            +" has config data type:"+ matType +" we only support NCHW_FLOAT & NC_INT32 in Android")
            );
        }
        return tEdgeMatType;
    }

    private static TEdgeDeviceType getEdgeDeviceType(
            String tag,
            Map.Entry<String, Map<String, Object>> singleFeatureEntry, Map<?, ?> oneFeatureValueMap) throws VBEdgeError {

        // DEVICE_ARM is the only accepted value, so this default is the result whenever no error
        // is thrown.
        TEdgeDeviceType tEdgeDeviceType = TEdgeDeviceType.DEVICE_ARM;

        Object deviceType = oneFeatureValueMap.get(VBEdgeConstants.MODEL_CONFIG_DEVICE_TYPE);
        if ( !VBEdgeConstants.MODEL_CONFIG_DEVICE_TYPE_ARM.equals( deviceType ) ) {

            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature:"+ singleFeatureEntry.getKey() +" has config:"+ deviceType +" we only support DEVICE_ARM in Android")
            );
        }
        return tEdgeDeviceType;
    }

    private static List<Integer> getShapeDims(String tag, Map.Entry<String, Map<String, Object>> singleFeatureEntry, Map<?, ?> oneFeatureValueMap) throws VBEdgeError {

        List<Integer> shapeDims = new ArrayList<>(VBEdgeConstants.MODEL_CONFIG_SHAPE_SIZE);

        Object rawShapeDims = oneFeatureValueMap.get(VBEdgeConstants.MODEL_CONFIG_SHAPE_DIMS);
        // shape_dims must be a list of exactly two Integer values. A number parsed as Long or
        // Double, such as 1.0, fails the instanceof checks below even if it is whole.
        if ( !(rawShapeDims instanceof List) ) {
            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature"+ singleFeatureEntry.getKey() +" has error shape_dims")
            );
        }

        List shapeDimsList = (List) rawShapeDims;

        if (shapeDimsList.size() != VBEdgeConstants.MODEL_CONFIG_SHAPE_SIZE) {
            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature"+ singleFeatureEntry.getKey() +"shape_dims must be size 2 ")
            );
        }

        if (!(shapeDimsList.get(VBEdgeConstants.MODEL_CONFIG_SHAPE_ROW_INDEX) instanceof Integer)) {
            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature"+ singleFeatureEntry.getKey() +"shape_dims first value not number")
            );
        }
        if (!(shapeDimsList.get(VBEdgeConstants.MODEL_CONFIG_SHAPE_COLUMN_INDEX) instanceof Integer)) {
            throw new VBEdgeError(
                    -6000,
                    buildErrorMsg(tag, " ModelConfig feature"+ singleFeatureEntry.getKey() +"shape_dims second value not number")
            );
        }

        // The two values are copied into a new list rather than keeping the config's list object.
        shapeDims.add((Integer) shapeDimsList.get(VBEdgeConstants.MODEL_CONFIG_SHAPE_ROW_INDEX));
        shapeDims.add((Integer) shapeDimsList.get(VBEdgeConstants.MODEL_CONFIG_SHAPE_COLUMN_INDEX));

        return shapeDims;
    }


    public static class ModelConfigInputFeature {

        /**
         * Entries are appended in parse order; the field is public and mutable.
         */
        public List<ModelConfigSingleInputFeature> modelConfigSingleInputFeatures = new ArrayList<>();
    }

    public static class ModelConfigSingleInputFeature {

        /**
         * featureName is the config key, and shapeDims holds exactly two Integers as checked in
         * getShapeDims.
         */
        public final String featureName;
        public final TEdgeMatType tEdgeMatType;
        public final TEdgeDeviceType tEdgeDeviceType;
        public final List<Integer> shapeDims;

        public ModelConfigSingleInputFeature(String featureName, TEdgeMatType tEdgeMatType,
                                             TEdgeDeviceType tEdgeDeviceType, List<Integer> shapeDims) {
            this.featureName = featureName;
            this.tEdgeMatType = tEdgeMatType;
            this.tEdgeDeviceType = tEdgeDeviceType;
            this.shapeDims = shapeDims;
        }
    }

    private static String buildErrorMsg(String tag, String rawMsg) {
        return tag + rawMsg;
    }

    private static void logI(String tag, String msg) {
        // Logs under this class's own TAG, with the caller's tag prefixed to the message.
        VBEdgeLog.i( TAG, tag + msg);
    }
}
