/*
 * Builds edge engines from a model folder holding the model config JSON and a model file, then
 * checks initialization, inference, release and failure codes for TFLite and TNN packages.
 * engineConfig writes both files into a fresh temporary folder, and VBEdgeEngineFactory.create
 * builds the engine from it. initEngine must succeed before inference, and release makes inference
 * fail again. The codes checked are -1103 for inference without a working engine or a model that
 * fails to load, -1200 for an unreadable or unsupported model config, and -6000 for a bad input
 * spec or bad input data. EdgeModelConfig parsing and VBEdgeDataUtils input flattening are checked
 * on their own.
 */
package com.tencent.qqvideo.edgeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.outapi.beans.EdgeModelInputConfig;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.pb.EdgeDeviceType;
import com.tencent.qqvideo.edgeengine.pb.EdgeMat;
import com.tencent.qqvideo.edgeengine.pb.EdgeMatType;
import com.tencent.qqvideo.edgeengine.pb.EdgeModePBlData;
import com.tencent.qqvideo.edgeengine.utils.VBEdgeDataUtils;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VBEdgeEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * UnDefine leaves the device type to the model config file, as
     * modelConfigTakesDeviceTypeAndRewritesTnnRootDir shows.
     */
    private IVBEdgeEngine engine(String config, String modelFile, String model) throws Exception {
        return VBEdgeEngineFactory.create(engineConfig(config, modelFile, model, EdgeModelConfig.EngineDeviceType.UnDefine));
    }

    private VBEdgeEngineConfig engineConfig(String config, String modelFile, String model,
                                            EdgeModelConfig.EngineDeviceType deviceType) throws Exception {
        // A new subfolder per call keeps each engine's files apart while all share the folder root
        // passed as the second argument.
        File dir = folder.newFolder();
        Files.write(new File(dir, VBEdgeEngineConfig.FILE_MODEL_CONFIG).toPath(), config.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, modelFile).toPath(), model.getBytes(StandardCharsets.UTF_8));
        return new VBEdgeEngineConfig("scene", folder.getRoot().getPath(), dir.getPath(), "1", deviceType);
    }

    @Test
    public void tfliteAndTnnPackagesInferByName() throws Exception {
        // TFLite lists input_dependency as an array of single-key objects, while TNN below uses
        // one object; both forms must load.
        IVBEdgeEngine tflite = engine("{\"model_name\":\"m\",\"model_type\":\"tflite\",\"model_version\":\"2\","
                + "\"initial_config\":{\"model_config\":{\"model_path\":\"m.tflite\"}},"
                + "\"input_dependency\":[{\"a\":{\"mat_type\":\"float32\",\"shape_dims\":[1,3]}}]}",
                "m.tflite", "input a FLOAT32 1,2\ninput b INT32 1,3\noutput y FLOAT32 1,3\n");
        IVBEdgeEngine tnn = engine("{\"model_name\":\"m\",\"model_type\":\"TNN\",\"model_version\":\"2\","
                + "\"initial_config\":{\"model_config\":{\"model_path\":\"m.tnn\"},\"network_config\":{\"device_type\":32}},"
                + "\"input_dependency\":{\"a\":{\"mat_type\":\"NCHW_FLOAT\",\"shape_dims\":[1,3]},"
                + "\"b\":{\"mat_type\":\"NC_INT32\",\"shape_dims\":[1,3]}}}",
                "m.tnn", "output y 1,3\n");
        // Input a is nested (one row of three) and b is flat; with a = 1,2,3 and b = 10,20,30 each
        // engine must output y = 11,22,33 with shape 1,3.
        Map<String, List> input = new HashMap<>();
        input.put("a", Arrays.asList(Arrays.asList(1, 2, 3)));
        input.put("b", Arrays.asList(10, 20, 30));
        for (IVBEdgeEngine engine : new IVBEdgeEngine[]{tflite, tnn}) {
            // Before initEngine, inference is rejected with -1103.
            try {
                engine.inference(input);
                fail();
            } catch (VBEdgeError e) {
                assertEquals(-1103, e.errorCode);
            }
            // Two rounds check that an engine can be initialized again after release and give the
            // same result.
            for (int round = 0; round < 2; round++) {
                assertEquals(true, engine.initEngine());
                Map<String, Map<String, List>> out = engine.inference(input);
                assertEquals(Arrays.asList(11f, 22f, 33f), out.get("y").get("data"));
                assertEquals(Arrays.asList(1, 3), out.get("y").get("shape"));
                engine.release();
            }
            // After the final release, inference is rejected again just as before init.
            try {
                engine.inference(input);
                fail();
            } catch (VBEdgeError e) {
                assertEquals(-1103, e.errorCode);
            }
        }
    }

    private static void assertInitFails(int code, IVBEdgeEngine engine) {
        try {
            engine.initEngine();
            fail();
        } catch (VBEdgeError e) {
            assertEquals(code, e.errorCode);
        }
    }

    @Test
    public void badModelConfigsFailWithTheirCodes() throws Exception {
        String tnn = "{\"model_name\":\"m\",\"model_type\":\"tnn\",\"model_version\":\"1\"";
        // The -1200 cases are truncated JSON, model_type onnx, and a model folder with no config
        // file written.
        assertInitFails(-1200, engine("{\"model_name\":\"m\"", "m", ""));
        assertInitFails(-1200, engine(tnn.replace("tnn", "onnx") + "}", "m", ""));
        assertInitFails(-1200, VBEdgeEngineFactory.create(new VBEdgeEngineConfig("s", "/r", folder.newFolder().getPath(), "1")));
        // TNN with no input_dependency, and the two rejected input specs after it, fail with
        // -6000.
        assertInitFails(-6000, engine(tnn + "}", "m", ""));
        assertInitFails(-6000, engine(tnn + ",\"input_dependency\":{\"a\":{\"mat_type\":\"NCHW_FLOAT\","
                + "\"device_type\":\"DEVICE_ARM\",\"shape_dims\":[1,2,3]}}}", "m", ""));
        assertInitFails(-6000, engine(tnn.replace("tnn", "tflite") + ",\"input_dependency\":{\"a\":{\"mat_type\":\"float16\","
                + "\"device_type\":\"DEVICE_ARM\",\"shape_dims\":[1,2]}}}", "m", ""));
        // A valid config whose model file does not load fails in core init with -1103.
        assertInitFails(-1103, engine(tnn.replace("tnn", "tflite") + ",\"initial_config\":{\"model_config\":"
                + "{\"model_path\":\"m\"}}}", "m", "not a model"));
    }

    @Test
    public void failedCoreInitKeepsInferenceRejected() throws Exception {
        IVBEdgeEngine engine = engine("{\"model_name\":\"m\",\"model_type\":\"tflite\",\"model_version\":\"1\","
                + "\"initial_config\":{\"model_config\":{\"model_path\":\"m\"}}}", "m", "not a model");
        // A failed init must leave the engine rejecting inference with the same -1103, not some
        // other code.
        assertInitFails(-1103, engine);
        try {
            engine.inference(new HashMap<String, List>());
            fail();
        } catch (VBEdgeError e) {
            assertEquals(-1103, e.errorCode);
        }
    }

    @Test
    public void initEngineRereadsAModelConfigThatFailedBefore() throws Exception {
        // The first config is truncated so init fails; it is then rewritten on disk, and the next
        // initEngine must read it again rather than keep the failure. The one-by-one model then
        // maps input 2 to output 2.
        VBEdgeEngineConfig config = engineConfig("{\"model_name\":\"m\"", "m", "input a FLOAT32 1,1\noutput y FLOAT32 1,1\n",
                EdgeModelConfig.EngineDeviceType.UnDefine);
        IVBEdgeEngine engine = VBEdgeEngineFactory.create(config);
        assertInitFails(-1200, engine);
        Files.write(new File(config.getModelConfigPath()).toPath(), ("{\"model_name\":\"m\",\"model_type\":\"tflite\","
                + "\"model_version\":\"1\",\"initial_config\":{\"model_config\":{\"model_path\":\"m\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(true, engine.initEngine());
        assertEquals(Arrays.asList(2f), engine.inference(Collections.<String, List>singletonMap("a", Arrays.asList(2))).get("y").get("data"));
    }

    @Test
    public void modelConfigTakesDeviceTypeAndRewritesTnnRootDir() throws Exception {
        // device_type "npu" must map to NPU and signature_key must be kept.
        String tflite = "{\"model_name\":\"m\",\"model_type\":\"TFLite\",\"model_version\":\"1\","
                + "\"initial_config\":{\"model_config\":{\"model_path\":\"m\",\"signature_key\":\"run\"},"
                + "\"network_config\":{\"device_type\":\"npu\"}}}";
        EdgeModelConfig fromFile = new EdgeModelConfig();
        fromFile.init(engineConfig(tflite, "m", "", EdgeModelConfig.EngineDeviceType.UnDefine));
        assertEquals(EdgeModelConfig.EngineDeviceType.NPU, fromFile.getInitialConfig().networkConfig.tfDeviceType);
        assertEquals("run", fromFile.getInitialConfig().modelConfig.signatureKey);
        EdgeModelConfig fromEngine = new EdgeModelConfig();
        // A device type given to the engine (CPU) overrides the file's npu.
        fromEngine.init(engineConfig(tflite, "m", "", EdgeModelConfig.EngineDeviceType.CPU));
        assertEquals(EdgeModelConfig.EngineDeviceType.CPU, fromEngine.getInitialConfig().networkConfig.tfDeviceType);

        // The shared data must replace root_dir /elsewhere/ with the model folder plus "/", and
        // must turn dependency device_type 0 into 32. The input feature gets DEVICE_NAIVE with a
        // flat size of 2 times 2, which is 4.
        VBEdgeEngineConfig config = engineConfig("{\"model_name\":\"m\",\"model_type\":\"tnn\",\"model_version\":\"1\","
                + "\"root_dir\":\"/elsewhere/\",\"dependency\":{\"device_type\":0,\"mat_type\":\"NC_INT32\"},"
                + "\"input_dependency\":[{\"a\":{\"mat_type\":\"NC_INT32\",\"shape_dims\":[2,2]}}]}", "m", "",
                EdgeModelConfig.EngineDeviceType.UnDefine);
        EdgeModelConfig tnn = new EdgeModelConfig();
        tnn.init(config);
        JSONObject shared = new JSONObject(new String(tnn.readSharedData(), StandardCharsets.UTF_8));
        assertEquals(config.getModelDir() + "/", shared.getString("root_dir"));
        assertEquals(32, shared.getJSONObject("dependency").getInt("device_type"));
        assertEquals("NC_INT32", shared.getJSONObject("dependency").getString("mat_type"));
        EdgeModelInputConfig.InputFeatureConfig feature = tnn.getEdgeModelInputConfig().inputFeatureConfigs.get(0);
        assertEquals(EdgeDeviceType.DEVICE_NAIVE, feature.edgeDeviceType);
        assertEquals(EdgeMatType.NC_INT32, feature.edgeMatType);
        assertEquals(4, feature.getFlatDataSize());
    }

    @Test
    public void featureListsFlattenPadWholeRowsAndRejectPartRows() throws Exception {
        // Shape 3,2 means three rows of two values.
        EdgeModelInputConfig config = new EdgeModelInputConfig();
        config.inputFeatureConfigs.add(new EdgeModelInputConfig.InputFeatureConfig("a", EdgeMatType.NCHW_FLOAT,
                EdgeModelInputConfig.VBEdgeMatType.UNKNOWN, EdgeDeviceType.DEVICE_ARM, Arrays.asList(3, 2)));
        Map<String, List> input = new HashMap<>();
        // Two rows give four values, padded with zeros to six: 1, 2.5, 3, 4, 0, 0.
        input.put("a", Arrays.asList(Arrays.asList(1, 2.5), Arrays.asList(3, 4)));
        EdgeMat mat = EdgeModePBlData.ADAPTER.decode(VBEdgeDataUtils.buildEdgeInferenceInput("s", config, input)
                .get(0).readSharedData()).dataList.get(0);
        assertEquals(Arrays.asList(1f, 2.5f, 3f, 4f, 0f, 0f), mat.data);
        // Three values are not a whole number of two-value rows, "x" is not a number, and an empty
        // list is also refused; each fails with -6000.
        for (List bad : new List[]{Arrays.asList(1, 2, 3), Arrays.asList(1, "x"), Arrays.asList()}) {
            input.put("a", bad);
            try {
                VBEdgeDataUtils.buildEdgeInferenceInput("s", config, input);
                fail();
            } catch (VBEdgeError e) {
                assertEquals(-6000, e.errorCode);
            }
        }
    }
}
