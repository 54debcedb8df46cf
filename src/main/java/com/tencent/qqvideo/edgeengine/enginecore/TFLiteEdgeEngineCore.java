/*
 * Runs TensorFlow Lite models behind the engine-core interface. Features come in as a map from
 * input name to list, and each output name comes back mapped to a map holding "data" and "shape"
 * lists. initEdgeEngineCore must run first: it sets up the NNAPI or GPU options, loads the model
 * file, reads an optional signature key and resizes inputs from the feature config. Each inference
 * then goes by tensor index when no signature key is set, or through the named signature
 * otherwise; both paths share the output bookkeeping in TFLiteOutputDatas. releaseEdgeEngineCore
 * closes the interpreter and then the GPU delegate, if any, and inference fails after that.
 */
package com.tencent.qqvideo.edgeengine.enginecore;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.context.EdgeContext;
import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.outapi.beans.EdgeModelInputConfig;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.data.VBDataUtils;
import com.tencent.qqvideo.edgeengine.enginecore.data.VBTensorBuffer;
import com.tencent.qqvideo.edgeengine.enginecore.delegate.TFLiteGPUDelegateProxy;
import com.tencent.qqvideo.edgeengine.utils.VBEdgeDataUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Delegate;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.InterpreterApi;
import org.tensorflow.lite.Tensor;

public class TFLiteEdgeEngineCore implements IEdgeEngineCore {
    private static final String TAG = "TFLiteEdgeEngineCore";
    private final EdgeContext mEdgeContext;
    /**
     * Null before init and after release; the map inference checks it to reject calls outside that
     * window.
     */
    private Interpreter mInterpreterApi;
    /**
     * Null selects the tensor-index path; any non-empty value selects runSignature with that key.
     */
    private String mSignatureKey;
    /**
     * The GPU delegate added to the options, if any; closing the interpreter does not free it, so
     * releaseEdgeEngineCore closes it.
     */
    private Delegate mGpuDelegate;

    public TFLiteEdgeEngineCore(EdgeContext edgeContext) {
        this.mEdgeContext = edgeContext;
    }

    @Override
    public void initEdgeEngineCore() throws VBEdgeError {
        try {
            long startTime = SystemClock.elapsedRealtime();
            InterpreterApi.Options options = new InterpreterApi.Options();
            // Only NPU and GPU change the options; any other device type leaves the interpreter
            // options at their defaults.
            switch (mEdgeContext.getEdgeModelConfig().getInitialConfig().networkConfig.tfDeviceType) {
                case NPU:
                    options.setUseNNAPI(true);
                    VBEdgeLog.d(TAG, "Engine type NPU(NNAPI)!");
                    break;
                case GPU:
                    mGpuDelegate = TFLiteGPUDelegateProxy.maybeNewInstance();
                    options.addDelegate(mGpuDelegate);
                    VBEdgeLog.d(TAG, "Engine type GPU!");
                    break;
                default:
                    break;
            }

            // A null or empty key from the config is normalized to null here, so doInference tests
            // a single value.
            mSignatureKey = mEdgeContext.getEdgeModelConfig().getInitialConfig().modelConfig.signatureKey;
            if (TextUtils.isEmpty(mSignatureKey)) {
                mSignatureKey = null;
            }

            // The options built above are passed into Interpreter.Options, and the model is read
            // from the file at the context's model path.
            mInterpreterApi = new Interpreter(
                    new File(mEdgeContext.getModelPath()), new Interpreter.Options(options));
            // Resizing runs once, right after the interpreter exists and before any inference, so
            // later input shapes follow the configured dims.
            resizeInputIfNeed();
            VBEdgeLog.d(TAG,
                    "TFLite engine init cost:" + (SystemClock.elapsedRealtime() - startTime));
        } catch (Throwable e) {
            // Any failure here, including Throwables that are not exceptions, surfaces as code
            // -1103 with the cause attached.
            throw new VBEdgeError(-1103,
                    "TFLite 引擎初始化异常:" + e.getMessage(), e);
        }
    }

    @Override
    public List<EdgeModelData> inference(List<EdgeModelData> inputData) throws VBEdgeError {
        // The protobuf-list form is not accepted by this engine, so this overload always throws
        // -1320 and callers must use the map overload.
        throw new VBEdgeError(-1320,
                "TFLite engine do not support and no need to use PB Data. use Map<String, Map<String, List>> "
                        + "inference(Map<String, List> feature) Instead");
    }

    @Override
    public Map<String, Map<String, List>> inference(Map<String, List> inputData)
            throws VBEdgeError {
        // Rejects calls made before init or after release, since both leave the interpreter null.
        if (mInterpreterApi == null) {
            throw new VBEdgeError(-1320,
                    "TFLite Interpreter is null not init or already destroy?");
        }
        return doInference(inputData);
    }

    private Map<String, Map<String, List>> doInference(Map<String, List> inputData) throws VBEdgeError {
        if (null == mSignatureKey) {
            return inferenceWithTensorInput(inputData);
        } else {
            return inferenceWithSignatureInput(inputData, mSignatureKey);
        }
    }

    /**
     * Builds one input per input tensor in index order and fresh output buffers, runs once, then
     * converts the outputs; any failure in these steps, including a VBEdgeError from input
     * processing, is rewrapped as -1320 with a prefixed message.
     */
    private Map<String, Map<String, List>> inferenceWithTensorInput(Map<String, List> inputData)
            throws VBEdgeError {
        try {
            long startTime = SystemClock.elapsedRealtime();
            Object[] inputBuffers = processInput(inputData);
            TFLiteOutputDatas tfLiteOutputDatas = createOutputs();
            mInterpreterApi.runForMultipleInputsOutputs(inputBuffers, tfLiteOutputDatas.idxResult);
            Map<String, Map<String, List>> result = processOutput(tfLiteOutputDatas);
            VBEdgeLog.d(TAG,
                    "TFLite engine inference cost:" + (SystemClock.elapsedRealtime() - startTime));
            return result;
        } catch (Throwable e) {
            throw new VBEdgeError(-1320,
                    "doInference error:" + e.getMessage(), e);
        }
    }

    /**
     * Follows the same flow as the tensor path but is keyed by the signature's input and output
     * names, and runSignature writes into nameResult rather than idxResult.
     */
    private Map<String, Map<String, List>> inferenceWithSignatureInput(Map<String, List> inputData,
                                                                       String signatureKey)
            throws VBEdgeError {
        try {
            long startTime = SystemClock.elapsedRealtime();
            Map<String, Object> inputs = processInputWithSignature(inputData, signatureKey);
            TFLiteOutputDatas tfLiteOutputDatas = createOutputsWithSignature(signatureKey);
            mInterpreterApi.runSignature(inputs, tfLiteOutputDatas.nameResult, signatureKey);
            Map<String, Map<String, List>> result = processOutput(tfLiteOutputDatas);
            VBEdgeLog.d(TAG,
                    "TFLite engine inference cost:" + (SystemClock.elapsedRealtime() - startTime));
            return result;
        } catch (Throwable e) {
            throw new VBEdgeError(-1320,
                    "doInference error:" + e.getMessage(), e);
        }
    }

    /**
     * Output buffers are allocated on every call from each output tensor's shape and type, so no
     * buffer carries over between inferences.
     */
    private TFLiteOutputDatas createOutputs() throws VBEdgeError {
        TFLiteOutputDatas result = new TFLiteOutputDatas();
        int outputCount = mInterpreterApi.getOutputTensorCount();
        for (int i = 0; i < outputCount; i++) {
            Tensor tensor = mInterpreterApi.getOutputTensor(i);
            fillOutputBufferByTensor(result, i, tensor.name(), tensor);
        }
        return result;
    }

    private TFLiteOutputDatas createOutputsWithSignature(String signatureKey) throws VBEdgeError {
        TFLiteOutputDatas result = new TFLiteOutputDatas();
        String[] outputs;
        try {
            // An IllegalArgumentException from this lookup becomes code -6000 naming the key, but
            // the caller's catch then rewraps it as -1320, so -6000 appears only in the cause
            // chain.
            outputs = mInterpreterApi.getSignatureOutputs(signatureKey);
        } catch (IllegalArgumentException e) {
            throw new VBEdgeError(-6000,
                    "TFLite Process signature output error" +
                            " signatureKey:" + signatureKey + " detail:" + e.getMessage(), e);
        }
        for (int i = 0; i < outputs.length; i++) {
            String outputName = outputs[i];
            Tensor tensor = mInterpreterApi.getOutputTensorFromSignature(outputName, signatureKey);
            fillOutputBufferByTensor(result, i, outputName, tensor);
        }
        return result;
    }

    /**
     * Registers one output three ways: by index for runForMultipleInputsOutputs, by name for
     * runSignature, and in a list that processOutput reads after the run.
     */
    private void fillOutputBufferByTensor(TFLiteOutputDatas result, int idx, String name,
                                          Tensor tensor)
            throws VBEdgeError {
        VBTensorBuffer outputBuffer = VBTensorBuffer.createFixedSizeVBTensorBuffer(
                tensor.shape(), tensor.dataType());
        // The buffer taken from outputBuffer is rewound to position zero before the interpreter
        // writes into it.
        Buffer buffer = outputBuffer.getBuffer();
        buffer.rewind();
        // Both maps hold this same buffer object, so whichever run method is used fills the buffer
        // that belongs to this output's outputBuffer.
        result.idxResult.put(idx, buffer);
        result.nameResult.put(name, buffer);
        result.tfLiteOutputDataList.add(new TFLiteOutputData(name, tensor, outputBuffer));
    }

    /**
     * Results are keyed by output name; if two outputs share a name, the later one in list order
     * replaces the earlier.
     */
    private Map<String, Map<String, List>> processOutput(TFLiteOutputDatas tfLiteOutputDatas)
            throws VBEdgeError {
        Map<String, Map<String, List>> result = new HashMap<>();
        for (TFLiteOutputData data : tfLiteOutputDatas.tfLiteOutputDataList) {
            result.put(data.outputName, data.readResult());
        }
        return result;
    }

    /**
     * Inputs are looked up in inputData by tensor name but placed in the array by tensor index,
     * the order runForMultipleInputsOutputs takes; entries that match no tensor are ignored.
     */
    private Object[] processInput(Map<String, List> inputData) throws VBEdgeError {
        int inputCount = mInterpreterApi.getInputTensorCount();
        Object[] inputs = new Object[inputCount];
        for (int i = 0; i < inputCount; ++i) {
            Tensor tensor = mInterpreterApi.getInputTensor(i);
            inputs[i] = createInputByTensor(inputData.get(tensor.name()), tensor);
        }
        return inputs;
    }

    private Map<String, Object> processInputWithSignature(Map<String, List> inputData,
                                                          String signatureKey)
            throws VBEdgeError {
        String[] inputs;
        try {
            inputs = mInterpreterApi.getSignatureInputs(signatureKey);
        } catch (IllegalArgumentException e) {
            throw new VBEdgeError(-6000,
                    "TFLite Process signature input error" +
                            " signatureKey:" + signatureKey + " detail:" + e.getMessage(), e);
        }
        Map<String, Object> toReturn = new HashMap<>();
        for (int i = 0; i < inputs.length; i++) {
            String inputName = inputs[i];
            Tensor tensor = mInterpreterApi.getInputTensorFromSignature(inputName, signatureKey);
            // Every signature input name must be present in inputData; a missing one fails inside
            // createInputByTensor.
            Object tensorBuffer = createInputByTensor(inputData.get(inputName), tensor);
            toReturn.put(inputName, tensorBuffer);
        }

        return toReturn;
    }

    /**
     * Allocates a buffer sized by the tensor's shape and type, loads the list into it, and returns
     * that buffer as the ByteBuffer handed to the interpreter.
     */
    private static ByteBuffer createInputByTensor(List tensorData, Tensor tensor) throws VBEdgeError {
        // A missing feature fails at once with -1320 naming the tensor, before any buffer is
        // allocated.
        if (tensorData == null) {
            throw new VBEdgeError(-1320,
                    "Input process error on Tensor \""
                            + tensor.name() + "\" found in input data");
        }
        try {
            VBTensorBuffer inputBuffer = VBTensorBuffer.createFixedSizeVBTensorBuffer(
                    tensor.shape(), tensor.dataType());
            // Seven data types are accepted; any other type goes to the default branch.
            switch (tensor.dataType()) {
                case FLOAT32:
                case UINT8:
                case INT8:
                case INT16:
                case INT32:
                case INT64:
                case BOOL:
                    inputBuffer.loadArray(tensorData);
                    return inputBuffer.getBuffer();
                default:
                    throw new VBEdgeError(-1320,
                            "Input process error on Tensor \"" +
                                    tensor.name() + "\" can not find DataType to process" +
                                    tensor.dataType().name());
            }
        } catch (Throwable e) {
            // This catch also wraps the unsupported-type VBEdgeError thrown above, so that case
            // reaches callers as a -1320 whose cause holds the first message.
            throw new VBEdgeError(-1320,
                    "Input process error on Tensor \""
                            + tensor.name() + "\" get exception" + e.getMessage(), e);
        }
    }

    /**
     * For each input tensor, every feature config whose featureName equals the tensor name calls
     * resizeInput with its shapeDims. If two configs share a name, the last one wins, and a config
     * that names no tensor is skipped.
     */
    private void resizeInputIfNeed() {
        // A null or empty config list leaves all input shapes as stored in the model.
        if (null == mEdgeContext.getEdgeModelConfig().getEdgeModelInputConfig().inputFeatureConfigs ||
                mEdgeContext.getEdgeModelConfig().getEdgeModelInputConfig().inputFeatureConfigs.size() == 0) {
            VBEdgeLog.i(TAG, "Do not need resize input");
            return;
        }

        int inputCount = mInterpreterApi.getInputTensorCount();
        for (int i = 0; i < inputCount; i++) {
            Tensor tensor = mInterpreterApi.getInputTensor(i);
            for (EdgeModelInputConfig.InputFeatureConfig featureConfig :
                    mEdgeContext.getEdgeModelConfig()
                        .getEdgeModelInputConfig().inputFeatureConfigs) {
                if (TextUtils.equals(featureConfig.featureName, tensor.name())) {
                    // For example, shapeDims [1, 128] on feature "ids" resizes input tensor "ids"
                    // to shape [1, 128].
                    mInterpreterApi.resizeInput(i, VBDataUtils.listIntArray(featureConfig.shapeDims));
                    VBEdgeLog.i(TAG, "Resize input:" + tensor.name()
                            + " to:" + featureConfig.shapeDims);
                }
            }
        }
        // Output shapes follow the resized inputs only after allocation, and the output buffers
        // are sized from them.
        mInterpreterApi.allocateTensors();
    }

    @Override
    public void releaseEdgeEngineCore() {
        // A second call after release does nothing, because the fields are already null.
        if (null != mInterpreterApi) {
            mInterpreterApi.close();
            mInterpreterApi = null;
        }
        if (null != mGpuDelegate) {
            mGpuDelegate.close();
            mGpuDelegate = null;
        }
    }

    /**
     * Per-call holder for the three views of the outputs that fillOutputBufferByTensor builds.
     */
    class TFLiteOutputDatas {
        final List<TFLiteOutputData> tfLiteOutputDataList = new ArrayList<>();
        /**
         * Used by the tensor-index run, keyed by output position.
         */
        final Map<Integer, Object> idxResult = new HashMap<>();
        /**
         * Used by the signature run, keyed by signature output name.
         */
        final Map<String, Object> nameResult = new HashMap<>();
    }

    /**
     * Pairs an output's name and tensor with its buffer, so the result can be decoded after the
     * run.
     */
    class TFLiteOutputData {
        final String outputName;
        final Tensor tensor;
        final VBTensorBuffer outputBuffer;


        public TFLiteOutputData(String outputName, Tensor tensor, VBTensorBuffer outputBuffer) {
            this.outputName = outputName;
            this.tensor = tensor;
            this.outputBuffer = outputBuffer;
        }

        /**
         * Puts the buffer contents in list form under "data" and the tensor's dims under "shape";
         * for example, a 1x3 float output gives "shape" [1, 3].
         */
        public Map<String, List> readResult() throws VBEdgeError {
            Map<String, List> result = new HashMap<>();
            switch (this.tensor.dataType()) {
                case FLOAT32:
                case UINT8:
                case INT8:
                case INT16:
                case INT32:
                case INT64:
                case BOOL:
                    result.put(VBEdgeDataUtils.EDGE_OUT_PUT_DATA, this.outputBuffer.getListResult());
                    result.put(VBEdgeDataUtils.EDGE_OUT_PUT_SHAPE, VBDataUtils.intArrayToList(this.tensor.shape()));
                    return result;
                // Types outside the seven handled ones fail with -1320, and the inference path's
                // catch wraps that error again.
                default:
                    throw new VBEdgeError(-1320,
                            "Output process error on: \"" +
                                    this.outputName + "\" can not find DataType to process"
                                    + this.tensor.dataType().name());
            }
        }
    }
}
