/*
 * Stores unsigned 8-bit values, one byte each. Input is narrowed to its low 8 bits, and every read
 * masks with 0xFF, so values come back from 0 to 255. The loaders follow the same steps as the
 * other buffers: check the count, replace a read-only buffer, resize, rewind and write from
 * position zero.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqvideo.edgeengine.enginecore.utils.SupportPreconditions;

import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.DataType;

/** Represents the data buffer of a model's uint8 typed input or result. */
public class VBTensorBufferUint8 extends VBTensorBuffer {
    private static final DataType DATA_TYPE = DataType.UINT8;


    /**
     * Package-private, so instances are made only from this package.
     */
    VBTensorBufferUint8(int[] shape) {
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
            // The mask undoes sign extension, so a stored byte of -56 reads as 200.
            arrayResult[i] = (buffer.get() & 0xFF);
        }
        return arrayResult;
    }

    @Override
    public float getFloatValue(int index) {
        // One byte per element, so the index is the byte offset; for example a stored -1 returns
        // 255.0.
        return (buffer.get(index) & 0xFF);
    }

    @Override
    public int[] getIntArray() {
        buffer.rewind();
        int[] arrayResult = new int[flatSize];
        for (int i = 0; i < flatSize; i++) {
            arrayResult[i] = (buffer.get() & 0xFF);
        }
        return arrayResult;
    }

    @Override
    public int getIntValue(int index) {
        return buffer.get(index) & 0xFF;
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
        // Checking comes first, then the copy of a read-only buffer, then resize, and the rewind
        // comes last because resize may put a new buffer in place.
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
        byte[] byteArray = new byte[src.length];
        for(int i = 0; i < src.length; i++){
            // A float goes through int and keeps its low 8 bits: 200.0f stores 200, which reads
            // back as 200, and 256.0f stores 0.
            byteArray[i] = (byte) src[i];
        }
        buffer.put(byteArray);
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
        byte[] byteArray = new byte[src.length];
        for(int i = 0; i < src.length; i++){
            // Only the low 8 bits are kept, so 255 reads back as 255, while 256 reads as 0 and -1
            // reads as 255.
            byteArray[i] = (byte) src[i];
        }
        buffer.put(byteArray);
    }

    @Override
    public void loadArray(List src) throws VBEdgeError {
        loadArray(src, shape);
    }

    @Override
    public void loadArray(List src, int[] shape) throws VBEdgeError {
        SupportPreconditions.checkNotNull(src, "The array to be loaded cannot be null.");
        // The count that VBDataUtils.flattenList returns must equal the shape's product.
        List arrayList = VBDataUtils.flattenList(src);
        SupportPreconditions.checkArgument(
                arrayList.size() == computeFlatSize(shape),
                "The size of the array to be loaded does not match the specified shape.");
        copyByteBufferIfReadOnly();
        resize(shape);
        buffer.rewind();
                for(int i = 0; i < arrayList.size(); i++){
            Object object = arrayList.get(i);
            if(object instanceof Number){
                // Values pass through intValue and then the byte cast, so a Double 255.9 becomes
                // 255, is stored as -1 and reads back as 255. A non-Number throws VBEdgeError
                // -6000 after the values before it have been written.
                buffer.put((byte) ((Number)arrayList.get(i)).intValue());
            }else{
                throw new VBEdgeError(-6000,"Parse uint8 input error input data:"+object);
            }
        }
    }

    @Override
    public List getListResult() {
        buffer.rewind();
        List arrayResult = new ArrayList(flatSize);
        for (int i = 0; i < flatSize; i++) {
            // Each element comes back as an Integer from 0 to 255.
            arrayResult.add(buffer.get() & 0xFF);
        }
        return arrayResult;
    }
}
