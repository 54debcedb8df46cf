/*
 * Stores boolean tensors in the inherited byte buffer as one byte per element, holding 0 or 1.
 * Every loader normalizes its input before writing: numbers count as true when they are at least
 * 1, and booleans map directly. The readers widen each byte as unsigned, so numeric getters return
 * 0 or 1 for data written here, and boolean getters treat any nonzero byte as true. Each loader
 * checks the element count against the target shape first, then copies a read-only buffer,
 * resizes, and writes from position 0.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.utils.SupportPreconditions;

import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.DataType;

/**
 * Represents the data buffer for either a model's intermediate bool typed result, or a model's
 * final bool type result.
 */
public class VBTensorBufferBool extends VBTensorBuffer {
    private static final DataType DATA_TYPE = DataType.BOOL;

    VBTensorBufferBool(int[] shape) {
        super(shape);
    }

    /** Creates an empty VBTensorBufferBool. */
    VBTensorBufferBool() {
        super();
    }

    @Override
    public DataType getDataType() {
        return DATA_TYPE;
    }

    @Override
    public float[] getFloatArray() {
        // The bulk get reads from the current position, so the rewind makes it start at element 0
        // even after an earlier relative read.
        buffer.rewind();
        byte[] array = new byte[flatSize];
        buffer.get(array);
        float[] arrayResult = new float[flatSize];
        for (int i = 0; i < flatSize; i++) {
            // Masking with 0xFF reads the byte as unsigned, so a stored byte of -1 becomes 255,
            // not -1.
            arrayResult[i] = 0xFF & array[i];
        }
        return arrayResult;
    }

    @Override
    public float getFloatValue(int index) {
        // With one byte per element, the element index is also the absolute byte offset. Absolute
        // gets ignore the buffer position.
        return buffer.get(index)&0xFF;
    }

    @Override
    public int[] getIntArray() {
        buffer.rewind();
        byte[] array = new byte[flatSize];
        buffer.get(array);
        int[] arrayResult = new int[flatSize];
        for (int i = 0; i < flatSize; i++) {
            arrayResult[i] = 0xFF & array[i];
        }
        return arrayResult;
    }

    /** Get bool array of the input buffer. */
    public boolean[] getBoolArray() {
        buffer.rewind();
        byte[] array = new byte[flatSize];
        buffer.get(array);
        boolean[] arrayResult = new boolean[flatSize];
        for (int i = 0; i < flatSize; i++) {
            // After the unsigned mask, any byte from 1 to 255 reads as true and only 0 reads as
            // false.
            arrayResult[i] = (0xFF & buffer.get(i)) >= 1;
        }
        return arrayResult;
    }

    /** Get bool value of the input buffer. */
    public boolean getBoolValue(int index) {
        return (0xFF & buffer.get(index)) >= 1;
    }

    @Override
    public int getIntValue(int index) {
        return 0xFF & buffer.get(index);
    }

    @Override
    public int getTypeSize() {
        return DATA_TYPE.byteSize();
    }

    //用float 表示
    @Override
    public void loadArray(float[] src, int[] shape) {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        // The size check runs before copyByteBufferIfReadOnly and resize, so those steps happen
        // only when the length matches the new shape.
        SupportPreconditions.checkArgument(
                src.length == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        byte[] arrayResult = new byte[src.length];
        for(int i = 0; i < src.length; i++){
            // Values below 1 store 0, so 0.9f and -3f become false while 1f and 2.5f become true.
            arrayResult[i] = (byte)(src[i]>=1?1:0);
        }
        buffer.put(arrayResult);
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
        byte[] arrayResult = new byte[src.length];
        for(int i = 0; i < src.length; i++){
            // The int threshold works the same way: 0 and -1 store 0, while 1 and 7 store 1.
            arrayResult[i] = (byte)(src[i]>=1?1:0);
        }
        buffer.put(arrayResult);
    }

    public void loadArray(boolean[] src) {
        // Reuses the current shape, so src must already contain exactly the current flat size.
        loadArray(src, shape);
    }

    public void loadArray(boolean[] src, int[] shape) {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        SupportPreconditions.checkArgument(
                src.length == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        byte[] arrayResult = new byte[src.length];
        for(int i = 0; i < src.length; i++){
            arrayResult[i] = (byte)(src[i]?1:0);
        }
        buffer.put(arrayResult);
    }

    @Override
    public void loadArray(List src) throws VBEdgeError {
        loadArray(src, shape);
    }

    @Override
    public void loadArray(List src, int[] shape) throws VBEdgeError {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        // Flattening first lets callers pass nested lists that follow the tensor's dimensions, and
        // the size check then counts leaf elements. For example, [[true,false],[false,true]]
        // matches shape {2,2}.
        List buff = VBDataUtils.flattenList(src);
        SupportPreconditions.checkArgument(
                buff.size() == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        byte[] arrayResult = new byte[buff.size()];
        for(int i = 0; i < buff.size(); i++){
            Object object = buff.get(i);
            // Numbers go through intValue, which truncates, so 0.5 is false and 1.5 is true. A
            // null element or any other type throws VBEdgeError -6000 after resize has already run
            // but before put writes anything.
            if(object instanceof Boolean){
                arrayResult[i] = (byte)(((Boolean) object).booleanValue()?1:0);
            }else if(object instanceof Number){
                arrayResult[i] = (byte)(((Number)object).intValue()>=1?1:0);
            }else{
                throw new VBEdgeError(-6000,"Parse boolean input error input data:"+object);
            }
        }
        buffer.put(arrayResult);
    }

    @Override
    public List<Boolean> getListResult() {
        buffer.rewind();
        byte[] array = new byte[flatSize];
        buffer.get(array);
        List<Boolean> listRes = new ArrayList<Boolean>(flatSize);
        for (int i = 0; i < flatSize; i++) {
            // The list holds flatSize Boolean values in buffer order, read with absolute gets.
            listRes.add((0xFF & buffer.get(i)) >= 1);
        }
        return listRes;
    }
}
