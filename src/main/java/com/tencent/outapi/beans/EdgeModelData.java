/*
 * Reads model bytes from native code, turning any Throwable, including a missing native method,
 * into null.
 */
package com.tencent.outapi.beans;

public class EdgeModelData extends TEdgeRSBase {

    public byte[] readNativeData() {
        try {
            return readModelData();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    protected byte[] readBussinessData() {
        return null;
    }

    private native byte[] readModelData();

}
