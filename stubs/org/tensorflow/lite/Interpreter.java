/*
 * Stand-in for org.tensorflow.lite.Interpreter of the TensorFlow Lite runtime, which is served only
 * as Android AARs whose native code can't load on this JVM. It is not a model runtime: the model
 * file is a text file of lines
 *   input <name> <DATATYPE> <dim,dim,...>
 *   output <name> <DATATYPE> <dim,dim,...>
 *   signature <key>
 * and a run sets element j of every output to the sum, over all inputs, of that input's element
 * (j mod its size). Buffers are read and written in native byte order.
 */
package org.tensorflow.lite;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Interpreter implements InterpreterApi {
    public static class Options extends InterpreterApi.Options {
        public Options() {
        }

        public Options(InterpreterApi.Options options) {
            super(options);
        }
    }

    private final List<Tensor> inputs = new ArrayList<>();
    private final List<Tensor> outputs = new ArrayList<>();
    private final List<String> signatures = new ArrayList<>();
    private boolean closed;

    /**
     * The options argument is ignored here, so threads and delegates set on it have no effect,
     * unlike TensorFlow Lite, which applies them; the file is also read as text rather than as a
     * FlatBuffers model.
     */
    public Interpreter(File modelFile, Options options) {
        List<String> lines;
        try {
            lines = Files.readAllLines(modelFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read model file " + modelFile, e);
        }
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && parts[0].equals("signature")) {
                signatures.add(parts[1]);
            } else if (parts.length == 4 && (parts[0].equals("input") || parts[0].equals("output"))) {
                String[] dims = parts[3].split(",");
                int[] shape = new int[dims.length];
                for (int i = 0; i < dims.length; i++) {
                    shape[i] = Integer.parseInt(dims[i]);
                }
                Tensor tensor = new Tensor(parts[1], DataType.valueOf(parts[2]), shape);
                (parts[0].equals("input") ? inputs : outputs).add(tensor);
            } else if (!line.trim().isEmpty()) {
                throw new IllegalArgumentException("Not a model file: " + modelFile);
            }
        }
        if (inputs.isEmpty() || outputs.isEmpty()) {
            throw new IllegalArgumentException("Model has no inputs or outputs: " + modelFile);
        }
    }

    public int getInputTensorCount() {
        checkOpen();
        return inputs.size();
    }

    public int getOutputTensorCount() {
        checkOpen();
        return outputs.size();
    }

    /**
     * An index out of range throws IndexOutOfBoundsException from the list here, whereas
     * TensorFlow Lite checks the index and throws IllegalArgumentException.
     */
    public Tensor getInputTensor(int index) {
        checkOpen();
        return inputs.get(index);
    }

    public Tensor getOutputTensor(int index) {
        checkOpen();
        return outputs.get(index);
    }

    public void resizeInput(int index, int[] dims) {
        checkOpen();
        inputs.get(index).setShape(dims);
    }

    /**
     * Output shapes here are fixed by the model file, so there is nothing to propagate.
     */
    public void allocateTensors() {
        checkOpen();
    }

    public String[] getSignatureInputs(String signatureKey) {
        checkSignature(signatureKey);
        return names(inputs);
    }

    public String[] getSignatureOutputs(String signatureKey) {
        checkSignature(signatureKey);
        return names(outputs);
    }

    public Tensor getInputTensorFromSignature(String inputName, String signatureKey) {
        checkSignature(signatureKey);
        return inputs.get(indexOf(inputs, inputName));
    }

    public Tensor getOutputTensorFromSignature(String outputName, String signatureKey) {
        checkSignature(signatureKey);
        return outputs.get(indexOf(outputs, outputName));
    }

    /**
     * Only ByteBuffer inputs and outputs are accepted here, and any other value fails the cast
     * with ClassCastException, whereas TensorFlow Lite also takes Java arrays; no model is run,
     * and each output gets the summed values.
     */
    public void runForMultipleInputsOutputs(Object[] inputValues, Map<Integer, Object> outputValues) {
        checkOpen();
        if (inputValues.length != inputs.size()) {
            throw new IllegalArgumentException("Expected " + inputs.size() + " inputs, got " + inputValues.length);
        }
        double[][] in = new double[inputs.size()][];
        for (int i = 0; i < in.length; i++) {
            in[i] = read((ByteBuffer) inputValues[i], inputs.get(i));
        }
        for (Map.Entry<Integer, Object> entry : outputValues.entrySet()) {
            write((ByteBuffer) entry.getValue(), outputs.get(entry.getKey()), in);
        }
    }

    public void runSignature(Map<String, Object> inputValues, Map<String, Object> outputValues,
            String signatureKey) {
        checkSignature(signatureKey);
        Object[] ordered = new Object[inputs.size()];
        for (int i = 0; i < ordered.length; i++) {
            ordered[i] = inputValues.get(inputs.get(i).name());
            if (ordered[i] == null) {
                throw new IllegalArgumentException("Missing input " + inputs.get(i).name());
            }
        }
        double[][] in = new double[ordered.length][];
        for (int i = 0; i < in.length; i++) {
            in[i] = read((ByteBuffer) ordered[i], inputs.get(i));
        }
        for (Map.Entry<String, Object> entry : outputValues.entrySet()) {
            write((ByteBuffer) entry.getValue(), outputs.get(indexOf(outputs, entry.getKey())), in);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
    }

    private void checkSignature(String signatureKey) {
        checkOpen();
        if (!signatures.contains(signatureKey)) {
            throw new IllegalArgumentException("Input error: Signature " + signatureKey + " not found.");
        }
    }

    private static String[] names(List<Tensor> tensors) {
        String[] names = new String[tensors.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tensors.get(i).name();
        }
        return names;
    }

    private static int indexOf(List<Tensor> tensors, String name) {
        for (int i = 0; i < tensors.size(); i++) {
            if (tensors.get(i).name().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Input error: no tensor named " + name);
    }

    private static double[] read(ByteBuffer buffer, Tensor tensor) {
        ByteBuffer b = buffer.duplicate().order(ByteOrder.nativeOrder());
        b.rewind();
        double[] values = new double[tensor.numElements()];
        for (int i = 0; i < values.length; i++) {
            switch (tensor.dataType()) {
                case FLOAT32: values[i] = b.getFloat(); break;
                case INT32: values[i] = b.getInt(); break;
                case INT64: values[i] = b.getLong(); break;
                case INT16: values[i] = b.getShort(); break;
                case UINT8: values[i] = b.get() & 0xFF; break;
                default: values[i] = b.get(); break;
            }
        }
        return values;
    }

    private static void write(ByteBuffer buffer, Tensor tensor, double[][] in) {
        ByteBuffer b = buffer.duplicate().order(ByteOrder.nativeOrder());
        b.rewind();
        int n = tensor.numElements();
        for (int j = 0; j < n; j++) {
            double sum = 0;
            for (double[] values : in) {
                if (values.length > 0) {
                    sum += values[j % values.length];
                }
            }
            switch (tensor.dataType()) {
                case FLOAT32: b.putFloat((float) sum); break;
                case INT32: b.putInt((int) sum); break;
                case INT64: b.putLong((long) sum); break;
                case INT16: b.putShort((short) sum); break;
                case BOOL: b.put((byte) (sum != 0 ? 1 : 0)); break;
                default: b.put((byte) sum); break;
            }
        }
    }
}
