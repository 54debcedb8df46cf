/*
 * Stores 16-bit integers in the inherited byte buffer at two bytes per element. Loaders narrow
 * float, int and Number inputs to short, and readers widen the stored shorts back to float or int;
 * getListResult returns Integer values. Each loader checks the element count against the target
 * shape before it copies a read-only buffer, resizes, and writes from position 0.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.utils.SupportPreconditions;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.DataType;

/**
 * Represents the data buffer for either a model's intermediate short typed result, or a model's
 * final short type result.
 *
 */
public class VBTensorBufferInt16 extends VBTensorBuffer {
    private static final DataType DATA_TYPE = DataType.INT16;


    VBTensorBufferInt16(int[] shape) {
        super(shape);
    }

    @Override
    public DataType getDataType() {
        return DATA_TYPE;
    }

    @Override
    public float[] getFloatArray() {
        // Relative getShort reads from the current position and advances two bytes at a time, so
        // the rewind is needed to read elements 0 through flatSize-1.
        buffer.rewind();
        float[] arrayResult = new float[flatSize];
        for (int i = 0; i < flatSize; i++) {
            arrayResult[i] = buffer.getShort();
        }
        return arrayResult;
    }

    @Override
    public float getFloatValue(int index) {
        // Shifting left by 1 doubles the index into a byte offset, so element 3 starts at byte 6.
        return buffer.getShort(index << 1);
    }

    @Override
    public int[] getIntArray() {
        buffer.rewind();
        int[] arrayResult = new int[flatSize];
        for (int i = 0; i < flatSize; i++) {
            arrayResult[i] = buffer.getShort();
        }
        return arrayResult;
    }

    @Override
    public int getIntValue(int index) {
        return buffer.getShort(index << 1);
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
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        short[] shortArray = new short[src.length];
        for(int i = 0; i < src.length; i++){
            // A float is first converted to int and then narrowed to short. So 3.7f gives 3, and
            // 40000f wraps to -25536.
            shortArray[i] = (short) src[i];
        }
        buffer.asShortBuffer().put(shortArray);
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
        short[] shortArray = new short[src.length];
        for(int i = 0; i < src.length; i++){
            // Only the low 16 bits are kept, so 65537 becomes 1 and 32768 becomes -32768.
            shortArray[i] = (short) src[i];
        }
        buffer.asShortBuffer().put(shortArray);
    }

    @Override
    public void loadArray(List src) throws VBEdgeError {
        loadArray(src, shape);
    }

    @Override
    public void loadArray(List src, int[] shape) throws VBEdgeError {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        List arrayList = VBDataUtils.flattenList(src);
        SupportPreconditions.checkArgument(
                arrayList.size() == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        // The short view has its own position, so each put fills the next element in order,
        // starting at index 0.
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        for(int i = 0; i < arrayList.size(); i++){
            Object object = arrayList.get(i);
            if(object instanceof Number){
                // shortValue keeps the low 16 bits the same way a cast does. A null or non-Number
                // element throws VBEdgeError -6000 after resize, with the earlier elements already
                // written.
                shortBuffer.put(((Number)arrayList.get(i)).shortValue());
            }else{
                throw new VBEdgeError(-6000,"Parse short input error input data:"+object);
            }
        }
    }

    @Override
    public List getListResult() {
        buffer.rewind();
        List arrayResult = new ArrayList(flatSize);
        for (int i = 0; i < flatSize; i++) {
            // Each short is widened to int and boxed as Integer rather than Short, so callers
            // receive a list of Integer values.
            arrayResult.add((int) buffer.getShort());
        }
        return arrayResult;
    }
}
