/*
 * Stand-in for org.tensorflow.lite.DataType of the TensorFlow Lite runtime (served only as Android
 * AARs with native code): the element types with their byte sizes.
 */
package org.tensorflow.lite;

public enum DataType {
    FLOAT32(4),
    INT32(4),
    UINT8(1),
    INT64(8),
    STRING(-1),
    BOOL(1),
    INT16(2),
    INT8(1);

    private final int byteSize;

    DataType(int byteSize) {
        this.byteSize = byteSize;
    }

    public int byteSize() {
        return byteSize;
    }
}
