/*
 * Converts between plain Java lists and the protobuf-style EdgeModePBlData carried by the
 * inference engine. buildEdgeInferenceInput walks the model's input feature config, flattens each
 * named nested list into floats, checks or zero-pads its size against the configured shape, and
 * packs one EdgeMat per feature into a single-element EdgeModelData list. After inference,
 * readInferenceResult decodes the first returned element's native bytes. ansModelOutPut then
 * exposes each output matrix by name as a map holding its "data" and "shape" lists.
 */
package com.tencent.qqvideo.edgeengine.utils;

import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.outapi.beans.EdgeModelInputConfig;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.data.EdgeModelDataPBWrapper;
import com.tencent.qqvideo.edgeengine.pb.EdgeMat;
import com.tencent.qqvideo.edgeengine.pb.EdgeModePBlData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 边缘推理数据工具类
 */
public class VBEdgeDataUtils {

    /**
     * 推理输出格式的 key ,适用于输出格式为 data shape
     */
    public static final String EDGE_OUT_PUT_DATA = "data";
    /**
     * ansModelOutPut stores each output matrix's shape under this key and its values under
     * EDGE_OUT_PUT_DATA.
     */
    public static final String EDGE_OUT_PUT_SHAPE = "shape";
    private static final String TAG = "[VBEdge][VBEdgeDataUtils]";


    /**
     * 根据模型输入配置将模型输入数据封装成 框架能传输的 pb格式数据
     * @param inferenceData 模型输入数据 map类似<"features",Float List>，key 为配置中的特征名
     */
    public static List<EdgeModelData> buildEdgeInferenceInput(String sceneId, EdgeModelInputConfig modelInputConfig,Map<String, List> inferenceData) throws VBEdgeError {
        // Iteration follows the config, not the map: keys in inferenceData that no feature names
        // are ignored, and the EdgeMats come out in config order.
        logI(sceneId + " 开始构建模型输入：" + inferenceData);
        if (inferenceData == null) {
            throw new VBEdgeError(-6000, sceneId + "infer input data is null ");
        }
        List<EdgeMat> edgeMatList = new ArrayList<>();
        for (EdgeModelInputConfig.InputFeatureConfig inputFeatureConfig : modelInputConfig.inputFeatureConfigs) {
            logI(sceneId + " process config key:" + inputFeatureConfig.featureName);
            Object obj = inferenceData.get(inputFeatureConfig.featureName);
            // A missing key and a value that is not a List both fail with the same error.
            if (obj instanceof List) {
                //获取model特征数据
                List<Float> data = genInputDataList(sceneId, inputFeatureConfig, (List) obj);
                edgeMatList.add(
                        new EdgeMat.Builder()
                                .device_type(inputFeatureConfig.edgeDeviceType)
                                .mat_type(inputFeatureConfig.edgeMatType)
                                .shape_dims(inputFeatureConfig.shapeDims)
                                .name(inputFeatureConfig.featureName)
                                .data(data)
                                .build()
                );
            } else {
                throw new VBEdgeError(-6000, sceneId + " input data must has " + inputFeatureConfig.featureName);
            }
        }
        EdgeModePBlData edgeModePBlData = new EdgeModePBlData.Builder().dataList(edgeMatList).build();
        // The anonymous ArrayList subclass uses an instance initializer to return a list holding
        // exactly one wrapper around all features.
        return new ArrayList<EdgeModelData>() {
            {
                add(new EdgeModelDataPBWrapper(edgeModePBlData));
            }
        };
    }

    /**
     * 解析推理结果 ,每个输出矩阵按名称输出 data 与 shape
     */
    public static Map<String, Map<String, List>> ansModelOutPut(String sceneId, List<EdgeModelData> edgeModelDataList) throws VBEdgeError {
        // Outputs are keyed by EdgeMat name, so a later matrix with a duplicate name replaces an
        // earlier one. An output named "score" with values [0.9] and shape [1,1] becomes {"score":
        // {"data":[0.9], "shape":[1,1]}}.
        Map<String, Map<String, List>> ans = new HashMap<>();//算法侧输出矩阵
        // An empty list, a null first element, empty native bytes and a decode failure all come
        // back as null and are reported as a null output.
        EdgeModePBlData edgeModePBlData = readInferenceResult(edgeModelDataList);
        if (edgeModePBlData == null) {
            throw new VBEdgeError(-6000, sceneId + " inference output is null");
        }
        if (edgeModePBlData.dataList == null) {
            throw new VBEdgeError(-6000, sceneId + " inference output  data is null");
        }
        if (edgeModePBlData.dataList.size() == 0) {
            throw new VBEdgeError(-6000, sceneId + " inference output  data size is 0");
        }
        for (EdgeMat tEdgeMat : edgeModePBlData.dataList) {

            if (tEdgeMat == null) {
                throw new VBEdgeError(-6000, sceneId + " has null tEdgeMat");
            }
            Map<String, List> tmp = new HashMap<>();
            // The matrix's own data and shape lists are stored as references, not copies.
            tmp.put(EDGE_OUT_PUT_DATA, tEdgeMat.data);
            tmp.put(EDGE_OUT_PUT_SHAPE, tEdgeMat.shape_dims);
            ans.put(tEdgeMat.name, tmp);
        }
        return ans;
    }

    /**
     * 将输入数据展开为一维 float 数据并校验大小
     */
    private static List<Float> genInputDataList(String sceneId, EdgeModelInputConfig.InputFeatureConfig modelInputConfig,
                                                List data) throws VBEdgeError {
        List<Float> ans = new ArrayList<>();
        // An empty or null list is rejected before flattening, so the size check below never sees
        // zero values.
        if (data == null || data.size() == 0) {
            throw new VBEdgeError(-6000, sceneId + "Input data " + modelInputConfig.featureName
                    + " data size:0" + " model config require size:" + modelInputConfig.getFlatDataSize());
        }
        fillFlattenModelData(sceneId, modelInputConfig, ans, data, 0);
        checkDataSize(modelInputConfig, ans);
        return ans;
    }

    /**
     * recursive traverse list
     * 组装数据将所有数据放入1维数组 适配NCHW_FLOAT 与 NC_INT32 类型
     *
     * @param depth current index level of nested list
     */
    private static void fillFlattenModelData(String sceneId, EdgeModelInputConfig.InputFeatureConfig modelInputConfig, List<Float> ans,
                                             List featureData, int depth) throws VBEdgeError {
        // Nested lists are flattened depth-first in their listed order, so [[1,2],[3]] becomes
        // [1.0,2.0,3.0]. Uneven inner lengths are accepted here; only the total count is checked
        // later.
        for (Object item : featureData) {
            if (item instanceof List) {
                fillFlattenModelData(sceneId, modelInputConfig, ans, (List) item, depth + 1);
            } else {
                if (item instanceof Number) {

                    switch (modelInputConfig.edgeMatType) {
                        case NCHW_FLOAT:
                            ans.add(((Number) item).floatValue());
                            break;
                        // Integer-typed features are carried as floats in the same list as
                        // NCHW_FLOAT data.
                        case NC_INT32:
                            ans.add(((Number) item).floatValue());
                            break;
                        default:
                            throw new VBEdgeError(-6000, sceneId + "ModelConfig feature" + modelInputConfig.featureName + " has config data type:" + modelInputConfig.edgeMatType + " we only support NCHW_FLOAT & NC_INT32 in Android");
                    }
                } else {
                    // The reported index is the first equal element within the innermost list
                    // being walked, not a position in the flattened data.
                    throw new VBEdgeError(-6000, sceneId + "Input data " + modelInputConfig.featureName + " data is not number value:" + item + " index:" + featureData.indexOf(item) + " type:" + (item == null ? null : item.getClass()));
                }
            }
        }
    }

    /**
     * 校验数据正确性
     */
    private static void checkDataSize(EdgeModelInputConfig.InputFeatureConfig modelInputConfig,
                                      List<Float> data) throws VBEdgeError {
        // With a leading dimension of 1, the flattened count must equal the config's flat size
        // exactly. Otherwise the count must be at most the flat size and a whole number of rows of
        // width shapeDims[1], or equal the flat size.
        if (modelInputConfig.shapeDims.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_ROW_INDEX) == 1) {
            if (data.size() != modelInputConfig.getFlatDataSize()) {
                throw new VBEdgeError(-6000, "Input data " + modelInputConfig.featureName
                        + " data size:" + data.size() + " model config require size:" + modelInputConfig.getFlatDataSize());
            }
        } else {
            //首维大于1时，数据需按整行给出，不足部分补0
            if (data.size() <= modelInputConfig.getFlatDataSize()
                    && (data.size() % modelInputConfig.shapeDims.get(EdgeModelInputConfig.MODEL_CONFIG_SHAPE_COLUMN_INDEX) == 0 || data.size() == modelInputConfig.getFlatDataSize())) {
                //default padding
                for (int i = data.size(); i < modelInputConfig.getFlatDataSize(); i++) {
                    // With shapeDims [3,4] and a flat size of 12, 8 values pass the row check and
                    // receive 4 zeros, while 7 values fail.
                    data.add(0.0f);
                }
            } else {
                throw new VBEdgeError(-6000, "One row of input data miss column:" + modelInputConfig.featureName
                        + " data size:" + data.size() + " model config require size:" + modelInputConfig.getFlatDataSize());
            }
        }
    }

    /**
     * Only the first element of the list is read; any further elements are ignored.
     */
    public static EdgeModePBlData readInferenceResult(List<EdgeModelData> memoryList) {
        if (memoryList == null || memoryList.size() == 0) {
            return null;
        }
        byte[] bt;
        EdgeModelData edgeModelData = memoryList.get(0);
        if (edgeModelData == null) return null;
        bt = edgeModelData.readNativeData();
        if (bt == null || bt.length == 0) {
            return null;
        }
        try {
            // Decoding uses the generated ADAPTER of EdgeModePBlData; an IOException is printed
            // and turned into null.
            return EdgeModePBlData.ADAPTER.decode(bt);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static void logI(String msg) {
        VBEdgeLog.i(TAG, msg);
    }
}
