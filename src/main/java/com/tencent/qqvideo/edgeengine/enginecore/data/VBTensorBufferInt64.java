/*
 * Stores 64-bit longs, eight bytes each. The readers and loaders follow the same steps as the
 * int32 buffer: the array readers rewind and read flatSize values, and the indexed readers read at
 * absolute byte offsets. The int and float views narrow each long: int keeps only the low 32 bits,
 * and float rounds large values. Every loader checks the count, replaces a read-only buffer,
 * resizes and rewinds before it writes.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.utils.SupportPreconditions;

import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.DataType;

/** Represents the data buffer of a model's long typed input or result. */
public class VBTensorBufferInt64 extends VBTensorBuffer {
    private static final DataType DATA_TYPE = DataType.INT64;


    /**
     * Package-private, so instances are made only from this package.
     */
    VBTensorBufferInt64(int[] shape) {
        super(shape);
    }

    @Override
    public DataType getDataType() {
        return DATA_TYPE;
    }

    @Override
    public float[] getFloatArray() {
        buffer.rewind();
        float[] arrayResult = new float[flatSize];
        for (int i = 0; i < flatSize; i++) {
            // A long becomes a float exactly only up to 2^24; for example 16777217 reads as
            // 16777216.0.
            arrayResult[i] = buffer.getLong();
        }
        return arrayResult;
    }

    @Override
    public float getFloatValue(int index) {
        // index << 3 is index * 8, so index 3 reads bytes 24 to 31 without moving the position.
        return buffer.getLong(index << 3);
    }

    @Override
    public int[] getIntArray() {
        buffer.rewind();
        int[] arrayResult = new int[flatSize];
        for (int i = 0; i < flatSize; i++) {
            // The cast keeps the low 32 bits, so 4294967297 reads as 1 and 2147483648 reads as
            // -2147483648.
            arrayResult[i] = (int) buffer.getLong();
        }
        return arrayResult;
    }

    @Override
    public int getIntValue(int index) {
        return (int) buffer.getLong(index << 3);
    }

    @Override
    public int getTypeSize() {
        return DATA_TYPE.byteSize();
    }

    @Override
    public void loadArray(float[] src, int[] shape) {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        SupportPreconditions.checkArgument(
                src.length == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        // Checking comes before writing, the copy comes before the write, and the rewind comes
        // after resize, because resize may put a new buffer in place.
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        long[] longArray = new long[src.length];
        for(int i = 0; i < src.length; i++){
            // The cast truncates toward zero, so 2.9f stores 2.
            longArray[i] = (long) src[i];
        }
        // The long view starts at position 0 after the rewind and keeps its own position, so the
        // backing buffer does not move.
        buffer.asLongBuffer().put(longArray);
    }

    @Override
    public void loadArray(int[] src, int[] shape) {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        SupportPreconditions.checkArgument(
                src.length == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        long[] longArray = new long[src.length];
        for(int i = 0; i < src.length; i++){
            longArray[i] = src[i];
        }
        buffer.asLongBuffer().put(longArray);
    }

    @Override
    public void loadArray(List src) throws VBEdgeError {
        loadArray(src, shape);
    }

    @Override
    public void loadArray(List src, int[] shape) throws VBEdgeError {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        // The count that VBDataUtils.flattenList returns must equal the shape's product; for
        // example {4} needs 4 values.
        List arrayList = VBDataUtils.flattenList(src);
        SupportPreconditions.checkArgument(
                arrayList.size() == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        LongBuffer longBuffer = buffer.asLongBuffer();
        for(int i = 0; i < arrayList.size(); i++){
            Object object = arrayList.get(i);
            // Any Number is taken through longValue, which truncates a Double. A non-Number throws
            // VBEdgeError -6000, and the elements before it are already written.
            if(object instanceof Number){
                longBuffer.put(((Number)arrayList.get(i)).longValue());
            }else{
                throw new VBEdgeError(-6000,"Parse long input error input data:"+object);
            }
        }
    }

    @Override
    public List getListResult() {
        buffer.rewind();
        List arrayResult = new ArrayList(flatSize);
        // Values come back boxed as Long, in element order.
        for (int i = 0; i < flatSize; i++) {
            arrayResult.add(buffer.getLong());
        }
        return arrayResult;
    }
}
