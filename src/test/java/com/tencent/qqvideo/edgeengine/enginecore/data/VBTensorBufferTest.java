/*
 * Checks that VBTensorBuffer narrows loaded values to the buffer's data type when read back, and
 * that bad input fails with error code -6000.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.qqlive.edgebase.error.VBEdgeError;

import org.junit.Test;
import org.tensorflow.lite.DataType;

import java.util.Arrays;

public class VBTensorBufferTest {
    @Test
    public void nestedListsLoadIntoTypedBuffersAndReadBack() throws VBEdgeError {
        VBTensorBuffer shorts = VBTensorBuffer.createFixedSizeVBTensorBuffer(new int[] {2, 2}, DataType.INT16);
        // 65537 overflows INT16 to 1 and 3.7 is truncated to 3, which is what the next assertion
        // expects.
        shorts.loadArray(Arrays.asList(Arrays.asList(1, 65537), Arrays.asList(3.7, -2)));
        assertEquals(Arrays.asList(1, 1, 3, -2), shorts.getListResult());

        VBTensorBuffer bools = VBTensorBuffer.createFixedSizeVBTensorBuffer(new int[] {3}, DataType.BOOL);
        // BOOL turns 0.5 into 0 and 2 into 1, so a fraction is truncated before the nonzero test.
        bools.loadArray(new float[] {0f, 0.5f, 2f}, new int[] {3});
        assertArrayEquals(new int[] {0, 0, 1}, bools.getIntArray());

        VBTensorBuffer floats = VBTensorBuffer.createFixedSizeVBTensorBuffer(new int[] {2}, DataType.FLOAT32);
        // Ints loaded into a FLOAT32 buffer read back as floats, and -1 must come back exactly,
        // hence a delta of 0.
        floats.loadArray(new int[] {4, -1}, new int[] {2});
        assertEquals(-1f, floats.getFloatValue(1), 0f);
    }

    @Test
    public void nonNumberElementAndUnsupportedTypeFailWith6000() {
        try {
            VBTensorBuffer.createFixedSizeVBTensorBuffer(new int[] {2}, DataType.INT16)
                    .loadArray(Arrays.asList(1, "x"));
            fail();
        } catch (VBEdgeError e) {
            assertEquals(-6000, e.errorCode);
        }
        try {
            // A STRING buffer is refused when it is created, before any load.
            VBTensorBuffer.createFixedSizeVBTensorBuffer(new int[] {1}, DataType.STRING);
            fail();
        } catch (VBEdgeError e) {
            assertEquals(-6000, e.errorCode);
        }
    }
}
