/*
 * Holds tensor data as flatSize elements of getTypeSize bytes each in a direct, native-order
 * buffer, together with its shape. Subclasses read and write the elements by type and call resize
 * before each load. A dynamic buffer, made without a shape, is reallocated whenever the element
 * count changes. A fixed buffer keeps the shape it was built with.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqvideo.edgeengine.enginecore.utils.SupportPreconditions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.tensorflow.lite.DataType;

/**
 * Tensor data in a native-order byte buffer with a shape; subclasses read and write it by type.
 */
public abstract class TensorBuffer {
    protected ByteBuffer buffer;
    protected int[] shape;
    /**
     * Starts at -1 so that the first allocateMemory always allocates, because any product of
     * non-negative sizes differs from it.
     */
    protected int flatSize = -1;
    protected final boolean isDynamic;

    protected TensorBuffer(int[] shape) {
        isDynamic = false;
        allocateMemory(shape);
    }

    protected TensorBuffer() {
        isDynamic = true;
        allocateMemory(new int[] {0});
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int[] getShape() {
        // Returns a copy, so changing the returned array does not change this buffer's shape.
        return Arrays.copyOf(shape, shape.length);
    }

    public int getFlatSize() {
        return flatSize;
    }

    public abstract DataType getDataType();

    public abstract float[] getFloatArray();

    public abstract float getFloatValue(int absIndex);

    public abstract int[] getIntArray();

    public abstract int getIntValue(int absIndex);

    public abstract int getTypeSize();

    public abstract void loadArray(int[] src, int[] shape);

    public abstract void loadArray(float[] src, int[] shape);

    public void loadArray(int[] src) {
        loadArray(src, shape);
    }

    public void loadArray(float[] src) {
        loadArray(src, shape);
    }

    /**
     * An empty shape gives 1, one scalar, and any zero size gives 0; for example {2, 3, 4} gives
     * 24.
     */
    protected static int computeFlatSize(int[] shape) {
        SupportPreconditions.checkNotNull(shape, "Shape cannot be null.");
        int prod = 1;
        for (int s : shape) {
            prod = prod * s;
        }
        return prod;
    }

    /**
     * Only a buffer made without a shape may change shape. A fixed buffer accepts only an equal
     * shape, such as {2, 3} again, and throws IllegalArgumentException for {3, 2}.
     */
    protected void resize(int[] shape) {
        if (isDynamic) {
            allocateMemory(shape);
        } else {
            SupportPreconditions.checkArgument(Arrays.equals(shape, this.shape),
                    "The shape of a fixed-size buffer cannot be changed.");
            this.shape = shape.clone();
        }
    }

    /**
     * A read-only buffer is copied into a new writable direct buffer with the same byte order, so
     * that the following load can write. The copy is rewound to position 0.
     */
    protected void copyByteBufferIfReadOnly() {
        if (!buffer.isReadOnly()) {
            return;
        }
        ByteBuffer newByteBuffer = ByteBuffer.allocateDirect(buffer.capacity());
        newByteBuffer.order(buffer.order());
        newByteBuffer.put(buffer);
        newByteBuffer.rewind();
        buffer = newByteBuffer;
    }

    /**
     * When the element count stays the same, the buffer and its bytes are kept and only the shape
     * is replaced; going from {2, 3} to {3, 2}, both 6, reuses the buffer.
     */
    private void allocateMemory(int[] shape) {
        SupportPreconditions.checkNotNull(shape, "TensorBuffer shape cannot be null.");
        for (int s : shape) {
            SupportPreconditions.checkArgument(s >= 0, "Values in TensorBuffer shape should be non-negative.");
        }
        int newFlatSize = computeFlatSize(shape);
        this.shape = shape.clone();
        if (flatSize == newFlatSize) {
            return;
        }
        flatSize = newFlatSize;
        // This runs from the constructor before subclass instance fields are set, so getTypeSize
        // must depend only on static state, as the subclasses' DATA_TYPE constants do.
        buffer = ByteBuffer.allocateDirect(flatSize * getTypeSize());
        buffer.order(ByteOrder.nativeOrder());
    }
}
