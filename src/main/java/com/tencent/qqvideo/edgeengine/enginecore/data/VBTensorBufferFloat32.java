/*
 * Stores 32-bit floats in the inherited byte buffer at four bytes per element, reading and writing
 * them through float views or absolute byte offsets. Float arrays, int arrays and flattened lists
 * of Numbers are all stored as floats, and the int getters truncate the stored values toward zero.
 * Each loader checks the element count against the target shape before it copies a read-only
 * buffer, resizes, and writes from position 0.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.utils.SupportPreconditions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.DataType;

/**
 * Represents the data buffer for either a model's intermediate float typed result, or a model's
 * final float type result.
 */
public class VBTensorBufferFloat32 extends VBTensorBuffer {
    private static final DataType DATA_TYPE = DataType.FLOAT32;

    VBTensorBufferFloat32(int[] shape) {
        super(shape);
    }

    @Override
    public DataType getDataType() {
        return DATA_TYPE;
    }

    @Override
    public float[] getFloatArray() {
        buffer.rewind();
        float[] array = new float[flatSize];
        // asFloatBuffer starts at the byte buffer's current position, so the rewind is what makes
        // the view begin at element 0.
        buffer.asFloatBuffer().get(array);
        return array;
    }

    @Override
    public float getFloatValue(int index) {
        // Shifting left by 2 multiplies the index by four bytes per float, so element 3 starts at
        // byte offset 12.
        return buffer.getFloat(index << 2);
    }

    @Override
    public int[] getIntArray() {
        buffer.rewind();
        float[] floatArray = new float[flatSize];
        buffer.asFloatBuffer().get(floatArray);
        int[] arrayResult = new int[flatSize];
        for (int i = 0; i < flatSize; i++) {
            // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
            arrayResult[i] = (int) floatArray[i];
        }
        return arrayResult;
    }

    @Override
    public int getIntValue(int index) {
        return (int) buffer.getFloat(index << 2);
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
        buffer.asFloatBuffer().put(src);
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
        float[] arrayFloat = new float[src.length];
        for(int i = 0; i < src.length; i++){
            // Converting int to float rounds values above 2^24, so 16777217 is stored as 16777216.
            arrayFloat[i] = src[i];
        }
        buffer.asFloatBuffer().put(arrayFloat);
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
        // The float view keeps its own position, so each relative put writes the next element,
        // starting at index 0.
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        for(int i = 0; i < arrayList.size(); i++){
            Object object = arrayList.get(i);
            // Any Number is converted with floatValue. A null or non-Number element throws
            // VBEdgeError -6000 after resize, and the earlier elements have already been written
            // by then.
            if(object instanceof Number){
                floatBuffer.put(((Number)arrayList.get(i)).floatValue());
            }else{
                throw new VBEdgeError(-6000,"Parse short input error input data:"+object);
            }
        }
    }

    @Override
    public List getListResult() {
        buffer.rewind();
        float[] array = new float[flatSize];
        buffer.asFloatBuffer().get(array);
        List listRes = new ArrayList(flatSize);
        for (int i = 0; i < flatSize; i++) {
            // Each float is autoboxed to Float, so the list holds flatSize Float values in buffer
            // order.
            listRes.add(array[i]);
        }
        return listRes;
    }
}
