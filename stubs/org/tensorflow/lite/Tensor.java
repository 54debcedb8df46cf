/*
 * Stand-in for org.tensorflow.lite.Tensor of the TensorFlow Lite runtime: the name, shape and
 * element type of one input or output of the stand-in Interpreter.
 */
package org.tensorflow.lite;

public final class Tensor {
    private final String name;
    private final DataType dataType;
    private int[] shape;

    Tensor(String name, DataType dataType, int[] shape) {
        this.name = name;
        this.dataType = dataType;
        this.shape = shape;
    }

    public String name() {
        return name;
    }

    public DataType dataType() {
        return dataType;
    }

    public int[] shape() {
        return shape.clone();
    }

    void setShape(int[] shape) {
        this.shape = shape.clone();
    }

    int numElements() {
        int n = 1;
        for (int s : shape) {
            n *= s;
        }
        return n;
    }
}
