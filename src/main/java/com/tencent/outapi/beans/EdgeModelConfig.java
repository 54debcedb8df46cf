/*
 * Parses a model's JSON config file into typed fields and, for TNN models, a rewritten JSON string
 * handed to the base class through readBussinessData. init drives the path: read the file at the
 * engine config's model config path, read name, type and version, branch on type to fill
 * initialConfig and the output and input lists, then derive mEdgeModelInputConfig from this
 * object. IO and JSON failures both surface as VBEdgeError code -1200. For TFLite models no
 * rewritten JSON is made, so readBussinessData yields an empty array.
 */
package com.tencent.outapi.beans;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.utils.EdgeUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EdgeModelConfig：用于解析模型配置信息。
 * 这个类继承自 TEdgeRSBase。
 * 主要功能是从配置文件中读取模型的配置信息，包括模型名称、类型、版本、初始化配置、
 * 输出名称列表、输入依赖等。
 */
public class EdgeModelConfig extends TEdgeRSBase {
    private static final String TAG = "[Edge][EdgeModelConfig]";
    private static final String KEY_MODEL_NAME = "model_name";
    private static final String KEY_MODEL_TYPE = "model_type";
    private static final String KEY_MODEL_VERSION = "model_version";
    private static final String KEY_MODEL_PATH = "model_path";
    private static final String KEY_PROTO_PATH = "proto_path";
    private static final String KEY_MODEL_SIGNATURE_KEY = "signature_key";
    private static final String KEY_INIT_CONFIG = "initial_config";
    private static final String KEY_NETWORK_CONFIG = "network_config";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_MODEL_CONFIG = "model_config";
    private static final String KEY_TNN_CONFIG = "tnn_config";
    private static final String KEY_OUTPUT_NAME_LIST = "output_names";
    private static final String KEY_INPUT_DEPENDENCY = "input_dependency";

    private String modelName;
    private EdgeModelType modelType;
    private String modelVersion;
    /**
     * Collections and nested config start non-null and are filled in place by parsing, so their
     * getters return non-null values even if init fails or keys are absent.
     */
    private InitialConfig initialConfig = new InitialConfig();
    private List<String> outputNameList = new ArrayList<>();
    private List<Map> inputDependency = new ArrayList<>();


    /**
     * Must run before the getters mean anything; parsing appends to the lists, so a second call on
     * the same object adds to the entries from the first.
     */
    public void init(final VBEdgeEngineConfig engineConfig) throws VBEdgeError {
        ansModelConfigFile(engineConfig);
    }

    public String getModelName() {
        return modelName;
    }

    public EdgeModelType getModelType() {
        return modelType;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public InitialConfig getInitialConfig() {
        return initialConfig;
    }

    public List<String> getOutputNameList() {
        return outputNameList;
    }

    public List<Map> getInputDependency() {
        return inputDependency;
    }
    public enum EngineDeviceType {
        CPU, GPU, NPU, UnDefine
    }

    public enum EdgeModelType {
        TNN, TFLITE
    }

    /**
     * JSON text returned as bytes by readBussinessData; set only by makeByteJson on the TNN path.
     */
    private String mByteJson;
    private EdgeModelInputConfig mEdgeModelInputConfig;
    /**
     * Raw config file text, assigned before parsing, so it is kept even when parsing then fails.
     */
    public  String mEdgeConfigString;

    protected boolean isTest() {
        return false;
    }

    public EdgeModelInputConfig getEdgeModelInputConfig() {
        return mEdgeModelInputConfig;
    }

    @Override
    protected byte[] readBussinessData() {
        // mByteJson is null before init and for TFLite models, in which case an empty array is
        // returned rather than null.
        if (mByteJson == null) return new byte[0];
        return mByteJson.getBytes(StandardCharsets.UTF_8);
    }


    /**
     * 解析模型配置文件。
     *
     * @param engineConfig 引擎配置对象，包含模型配置文件的路径等信息。
     * @throws VBEdgeError 如果配置文件未找到或解析错误时抛出异常。
     */
    private void ansModelConfigFile(final VBEdgeEngineConfig engineConfig) throws VBEdgeError {
        try {
            // The file is read first; an IOException from the read becomes error -1200 "Model
            // config not found" with the path.
            mEdgeConfigString = EdgeUtils.readFile(engineConfig.getModelConfigPath());
            logI("initModelConfig:" + mEdgeConfigString);
            ansConfigJson(mEdgeConfigString, engineConfig);
            // Reached only after ansConfigJson completes without throwing, and receives this
            // object together with the scene id.
            mEdgeModelInputConfig =EdgeModelInputConfigAnsUtils.ansModelConfigInputFeature(engineConfig.getSceneId(),this);

            logI("initModelConfig Success");
        } catch (IOException fe) {
            throw new VBEdgeError(-1200, " Model config not found " + engineConfig.getModelConfigPath(), fe);
        } catch (JSONException e) {
            throw new VBEdgeError(-1200, " Model config ans error " + e.getMessage(), e);
        }
    }

    /**
     * 解析配置文件的JSON字符串。
     *
     * @param configString 从文件中读取的JSON字符串。
     * @param engineConfig 引擎配置对象，用于某些需要引擎配置信息的操作。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     * @throws VBEdgeError   如果模型类型不被支持时抛出异常。
     */
    private void ansConfigJson(String configString, VBEdgeEngineConfig engineConfig) throws JSONException, VBEdgeError {
        JSONObject baseJson = new JSONObject(configString);
        // getString throws JSONException when model_name, model_type or model_version is absent,
        // so all three keys are required.
        modelName = baseJson.getString(KEY_MODEL_NAME);
        // Case-insensitive, so "tnn" or "TFLite" are accepted; any other value throws VBEdgeError
        // -1200 before the switch is reached.
        modelType = getTypeWithString(baseJson.getString(KEY_MODEL_TYPE));
        modelVersion = baseJson.getString(KEY_MODEL_VERSION);
        switch (modelType) {
            case TNN:
                ansTNNConfigString(baseJson, engineConfig);
                return;
            case TFLITE:
                ansTFLiteConfigString(baseJson, engineConfig);
                return;
            default://不支持
                throw new VBEdgeError(-1300, "UnSupport model type in module config " + modelType);
        }
    }

    /**
     * 解析TNN模型的配置字符串。
     *
     * @param baseJson 从文件中读取的JSON字符串对象。
     * @param config   引擎配置对象，包含模型配置文件的路径等信息。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private void ansTNNConfigString(JSONObject baseJson, VBEdgeEngineConfig config) throws JSONException {
        // initial_config is optional; without it initialConfig keeps its defaults (null paths,
        // zero ints) while outputs, inputs and the byte JSON are still built.
        JSONObject initConfigJson = baseJson.optJSONObject(KEY_INIT_CONFIG);
        if (initConfigJson != null) {
            JSONObject configObj = initConfigJson.optJSONObject(KEY_MODEL_CONFIG);
            // model_config takes precedence; tnn_config is read only when model_config is missing
            // or not an object.
            if (configObj == null) {
                configObj = initConfigJson.optJSONObject(KEY_TNN_CONFIG);
            }
            if (configObj != null) {
                // Missing keys give -1 for the int fields and an empty string for the paths, not
                // null.
                initialConfig.modelConfig.modelType = configObj.optInt(KEY_MODEL_TYPE, -1);
                initialConfig.modelConfig.modelPath = configObj.optString(KEY_MODEL_PATH);
                initialConfig.modelConfig.protoPath = configObj.optString(KEY_PROTO_PATH);
            }
            JSONObject networkObj = initConfigJson.optJSONObject(KEY_NETWORK_CONFIG);
            if (networkObj != null) {
                initialConfig.networkConfig.deviceType = networkObj.optInt(KEY_DEVICE_TYPE, EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_GLOBAL_UNDEF);
            }
        }
        extractInputsAndOutputs(baseJson);
        // Runs last because it edits baseJson in place (root_dir and dependency), so anything read
        // after it would see the rewritten values.
        makeByteJson(baseJson, config);
    }

    /**
     * 解析TFLite模型的配置字符串。
     *
     * @param baseJson 从文件中读取的JSON字符串对象。
     * @param config   引擎配置对象，包含模型配置文件的路径等信息。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private void ansTFLiteConfigString(JSONObject baseJson, VBEdgeEngineConfig config) throws JSONException {
        JSONObject initConfigJson = baseJson.optJSONObject(KEY_INIT_CONFIG);
        if (initConfigJson != null) {
            JSONObject configObj = initConfigJson.optJSONObject(KEY_MODEL_CONFIG);
            if (configObj == null) {
                configObj = initConfigJson.optJSONObject(KEY_TNN_CONFIG);
            }
            // The TFLite path reads only the model path and signature key; modelType and protoPath
            // stay unset.
            if (configObj != null) {
                initialConfig.modelConfig.modelPath = configObj.optString(KEY_MODEL_PATH);
                initialConfig.modelConfig.signatureKey = configObj.optString(KEY_MODEL_SIGNATURE_KEY);
            }
            // Device type precedence: a defined engine config type wins, then
            // network_config.device_type from the file, then CPU; with no initial_config at all
            // the type stays UnDefine.
            if (config.getEngineDeviceType() != EngineDeviceType.UnDefine) {
                initialConfig.networkConfig.tfDeviceType = config.getEngineDeviceType();
                VBEdgeLog.d(TAG, "Load engine device type from engine config" + initialConfig.networkConfig.tfDeviceType);
            } else {
                JSONObject networkObj = initConfigJson.optJSONObject(KEY_NETWORK_CONFIG);
                if (networkObj != null) {
                    // An absent device_type gives an empty string, which maps to CPU.
                    initialConfig.networkConfig.tfDeviceType = getEngineDeviceTypeByString(networkObj.optString(KEY_DEVICE_TYPE));
                    VBEdgeLog.d(TAG, "Load engine device type from model config" + initialConfig.networkConfig.tfDeviceType);
                } else {
                    VBEdgeLog.i(TAG, "Load engine device type error use default cpu");
                    initialConfig.networkConfig.tfDeviceType = EngineDeviceType.CPU;
                }
            }
        }
        extractInputsAndOutputs(baseJson);
    }

    /**
     * 从JSON字符串中提取输入和输出信息。
     *
     * @param baseJson 从文件中读取的JSON字符串对象。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private void extractInputsAndOutputs(JSONObject baseJson) throws JSONException {
        // output_names is optional; each entry is appended in file order.
        JSONArray outputJsonArray = baseJson.optJSONArray(KEY_OUTPUT_NAME_LIST);
        if (outputJsonArray != null) {
            for (int i = 0; i < outputJsonArray.length(); i++) {
                outputNameList.add(outputJsonArray.getString(i));
            }
        }
        Object object = baseJson.opt(KEY_INPUT_DEPENDENCY);
        if (object != null) {
            // An array must hold objects, each converted to a map, and any other element throws
            // JSONException; a single value is converted directly and must be an object, since
            // anything else fails the Map cast with ClassCastException rather than JSONException.
            if (object instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) object).length(); i++) {
                    inputDependency.add(getMapFromJson(((JSONArray) object).getJSONObject(i)));
                }
            } else {
                inputDependency.add((Map) getObjFromJson(object));
            }
        }
    }

    /**
     * 对运行依赖进行调整 并赋值成字符串mByteJson
     *
     * @param baseJson     从文件中读取的JSON字符串对象。
     * @param engineConfig 引擎配置对象，包含模型配置文件的路径等信息。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private void makeByteJson(JSONObject baseJson, VBEdgeEngineConfig engineConfig) throws JSONException {
        // root_dir is overwritten with the model directory plus a slash, e.g. "/data/m" becomes
        // "/data/m/".
        baseJson.remove("root_dir");
        baseJson.put("root_dir", engineConfig.getModelDir() + "/");
        JSONObject depend;
        if (baseJson.has("dependency")) {
            depend = baseJson.getJSONObject("dependency");
            baseJson.remove("dependency");
        } else {
            // Default dependency used when the file has none; its device_type is replaced just
            // below.
            depend = new JSONObject("{\"device_type\": 0,\"mat_type\":\"NCHW_FLOAT\"}");
        }
        depend.remove(EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE);
        // Whatever device_type the file gave becomes 32, e.g.
        // {"device_type":0,"mat_type":"NCHW_FLOAT"} ends with mat_type NCHW_FLOAT and device_type
        // 32.
        depend.put(EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE, EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_ARM_GLOBAL);//仅支持ARM
        baseJson.put("dependency", depend);
        // The stored string carries every edit above and is what readBussinessData encodes as
        // UTF-8.
        mByteJson = baseJson.toString();
    }


    /**
     * 根据模型类型字符串获取对应的枚举类型。
     *
     * @param modelTypeString 模型类型字符串。
     * @return 对应的模型类型枚举。
     * @throws VBEdgeError 如果模型类型不被支持时抛出异常。
     */
    private EdgeModelType getTypeWithString(String modelTypeString) throws VBEdgeError {
        if (modelTypeString.equalsIgnoreCase(EdgeModelType.TNN.name())) {
            return EdgeModelType.TNN;
        } else if (modelTypeString.equalsIgnoreCase(EdgeModelType.TFLITE.name())) {
            return EdgeModelType.TFLITE;
        } else {
            throw new VBEdgeError(-1200, "UnSupport model type" + modelTypeString);
        }
    }

    /**
     * 根据引擎设备类型字符串获取对应的枚举类型。
     *
     * @param tfDeviceType 引擎设备类型字符串。
     * @return 对应的引擎设备类型枚举。
     */
    private EngineDeviceType getEngineDeviceTypeByString(String tfDeviceType) {
        // Never returns UnDefine: ARM and CPU map to CPU, GPU and NPU map to themselves, all
        // case-insensitively, and any other or empty string falls back to CPU.
        if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_CPU.equalsIgnoreCase(tfDeviceType)) {
            return EngineDeviceType.CPU;
        } else if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_CPU_OLD.equalsIgnoreCase(tfDeviceType)) {
            return EngineDeviceType.CPU;
        } else if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_GPU.equalsIgnoreCase(tfDeviceType)) {
            return EngineDeviceType.GPU;
        } else if (EdgeModelInputConfig.MODEL_CONFIG_DEVICE_TYPE_NPU.equalsIgnoreCase(tfDeviceType)) {
            return EngineDeviceType.NPU;
        } else {
            return EngineDeviceType.CPU;
        }
    }

    /**
     * 将JSON对象转换为Java对象。
     *
     * @param json 从JSON字符串中读取的Java对象。
     * @return 转换后的Java对象。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private Object getObjFromJson(Object json) throws JSONException {
        // Exact class match, so only plain JSONArray and JSONObject are unwrapped; strings,
        // numbers, booleans and JSONObject.NULL come back unchanged.
        if (json.getClass().equals(JSONArray.class)) {
            return getArrayFromJson((JSONArray) json);
        } else if (json.getClass().equals(JSONObject.class)) {
            return getMapFromJson((JSONObject) json);
        }
        return json;
    }

    /**
     * 将JSON数组转换为Java列表。
     *
     * @param array 从JSON字符串中读取的JSON数组。
     * @return 转换后的Java列表。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private List<Object> getArrayFromJson(JSONArray array) throws JSONException {
        // Recurses through getObjFromJson, so nested arrays and objects become lists and maps at
        // every depth.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(getObjFromJson(array.get(i)));
        }
        return list;
    }

    /**
     * 将JSON对象转换为Java映射。
     *
     * @param object 从JSON字符串中读取的JSON对象。
     * @return 转换后的Java映射。
     * @throws JSONException 如果JSON解析错误时抛出异常。
     */
    private Map<String, Object> getMapFromJson(JSONObject object) throws JSONException {
        Iterator<String> it = object.keys();
        // HashMap does not keep the file's key order.
        Map<String, Object> map = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, getObjFromJson(object.get(key)));
        }
        return map;
    }

    private void logI(String message) {
        VBEdgeLog.i(TAG, message);
    }

    /**
     * modelConfig holds file and signature settings; networkConfig keeps the TNN int device type
     * and the TFLite enum device type in separate fields.
     */
    public static class InitialConfig {
        public ModelConfig modelConfig = new ModelConfig();
        public NetworkConfig networkConfig = new NetworkConfig();

        public static class NetworkConfig {
            public int deviceType;
            public EngineDeviceType tfDeviceType = EngineDeviceType.UnDefine;
        }

        /**
         * A non-static inner class, so each ModelConfig is tied to an InitialConfig instance; the
         * field initializer above creates it that way.
         */
        public class ModelConfig {
            public String modelPath;
            public int modelType;
            public String protoPath;
            public String signatureKey;
        }
    }
}
