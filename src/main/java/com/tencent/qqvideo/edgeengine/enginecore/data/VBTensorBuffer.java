/*
 * Abstract base for typed tensor buffers built on TensorBuffer. The static factory picks a
 * subclass from the TensorFlow Lite DataType, and each subclass adds list-based loading and
 * reading on top of the array-based methods it inherits. A caller creates a buffer through the
 * factory, fills it with one of the loadArray overloads, and reads it back with getListResult or
 * the inherited getters.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqlive.edgebase.error.VBEdgeError;

import java.util.List;

import org.tensorflow.lite.DataType;

public abstract class VBTensorBuffer extends TensorBuffer {
    protected VBTensorBuffer(int[] shape) {
        super(shape);
    }

    /** Creates an empty {@link VBTensorBuffer} instance. */
    protected VBTensorBuffer() {
        super();
    }

    /**
     * Creates a VBTensorBuffer with specified {@code shape} and {@code dataType}. Here {@code
     * shape} specifies the shape of the tensor.
     *
     * @param shape The shape of the {@link VBTensorBuffer} to be created.
     * @param dataType The dataType of the {@link VBTensorBuffer} to be created.
     * @throws VBEdgeError if the {@code dataType} is not supported.
     */
    public static VBTensorBuffer createFixedSizeVBTensorBuffer(int[] shape, DataType dataType)
            throws VBEdgeError {
        // Each of the seven supported types maps to exactly one subclass. Any other type throws
        // VBEdgeError with code -6000. Because this is a switch on an enum, a null dataType throws
        // NullPointerException before any case is checked.
        switch (dataType) {
            case FLOAT32:
                return new VBTensorBufferFloat32(shape);
            case UINT8:
                return new VBTensorBufferUint8(shape);
            case INT32:
                return new VBTensorBufferInt32(shape);
            case INT8:
                return new VBTensorBufferInt8(shape);
            case INT16:
                return new VBTensorBufferInt16(shape);
            case INT64:
                return new VBTensorBufferInt64(shape);
            case BOOL:
                return new VBTensorBufferBool(shape);
            default:
                throw new VBEdgeError(-6000,
                        "TensorBuffer does not support data type: " + dataType);
        }
    }

    /**
     * Loads the values of the given list into the buffer, keeping the current shape.
     */
    public abstract void loadArray(List src)
            throws VBEdgeError;

    /**
     * Loads the values of the given list into the buffer and resizes it to {@code shape}.
     * @param src
     * @param shape
     */
    public abstract void loadArray(List src, int[] shape)
            throws VBEdgeError;

    /**
     * Returns the content of the buffer as a flat list.
     */
    public abstract List getListResult();
}
