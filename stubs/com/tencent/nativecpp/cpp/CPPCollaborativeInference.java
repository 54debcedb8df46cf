/*
 * Stand-in for com.tencent.nativecpp.cpp.CPPCollaborativeInference, the JNI class of the native
 * TNN server's inference, whose library is not here. It is not a model runtime. It reads the
 * model config's JSON (root_dir, and model_path under initial_config's model_config or
 * tnn_config), then the model file there, a text file of lines
 *   output <name> <dim,dim,...>
 * The inputs are EdgeModePBlData messages; element j of every output is the sum, over all input
 * mats, of that mat's element (j mod its size). The outputs come back as one EdgeModelData holding
 * an encoded EdgeModePBlData. Failures are set on the status, with a null result.
 */
package com.tencent.nativecpp.cpp;

import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.outapi.beans.EdgeStatus;
import com.tencent.outapi.jnishare.TEdgeRSSharedBase;
import com.tencent.qqvideo.edgeengine.pb.EdgeMat;
import com.tencent.qqvideo.edgeengine.pb.EdgeMatType;
import com.tencent.qqvideo.edgeengine.pb.EdgeModePBlData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CPPCollaborativeInference {
    private final ICPPAlgorithmServerCallback mCallback;

    CPPCollaborativeInference(ICPPAlgorithmServerCallback callback) {
        mCallback = callback;
    }

    public List<EdgeModelData> inference(List<? extends TEdgeRSSharedBase> inputs, Object extInput,
                                         Object extOutput, Object extConfig,
                                         TEdgeRSSharedBase modelConfig, int flag, EdgeStatus status) {
        try {
            List<EdgeMat> inputMats = new ArrayList<>();
            for (TEdgeRSSharedBase input : inputs) {
                inputMats.addAll(EdgeModePBlData.ADAPTER.decode(input.readSharedData()).dataList);
            }
            List<EdgeMat> outputMats = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(modelPath(modelConfig)), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 3 && parts[0].equals("output")) {
                    outputMats.add(run(parts[1], parts[2], inputMats));
                }
            }
            if (outputMats.isEmpty()) {
                throw new IllegalArgumentException("model has no outputs");
            }
            byte[] result = new EdgeModePBlData.Builder().dataList(outputMats).build().encode();
            return Collections.singletonList(new EdgeModelData() {
                @Override
                public byte[] readNativeData() {
                    return result;
                }
            });
        } catch (Exception e) {
            mCallback.logE("inference failed: " + e);
            status.setCode(-1);
            status.setMsg(e.toString());
            return null;
        }
    }

    private static String modelPath(TEdgeRSSharedBase modelConfig) throws Exception {
        JSONObject json = new JSONObject(new String(modelConfig.readSharedData(), StandardCharsets.UTF_8));
        JSONObject initialConfig = json.getJSONObject("initial_config");
        JSONObject config = initialConfig.optJSONObject("model_config");
        if (config == null) {
            config = initialConfig.getJSONObject("tnn_config");
        }
        return json.getString("root_dir") + config.getString("model_path");
    }

    private static EdgeMat run(String name, String dims, List<EdgeMat> inputMats) {
        List<Integer> shape = new ArrayList<>();
        int size = 1;
        for (String dim : dims.split(",")) {
            shape.add(Integer.parseInt(dim));
            size *= shape.get(shape.size() - 1);
        }
        List<Float> data = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            float sum = 0;
            for (EdgeMat mat : inputMats) {
                if (!mat.data.isEmpty()) {
                    sum += mat.data.get(j % mat.data.size());
                }
            }
            data.add(sum);
        }
        return new EdgeMat.Builder().name(name).mat_type(EdgeMatType.NCHW_FLOAT)
                .shape_dims(shape).data(data).build();
    }
}
