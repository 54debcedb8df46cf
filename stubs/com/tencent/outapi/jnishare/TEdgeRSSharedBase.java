/*
 * Stand-in for com.tencent.outapi.jnishare.TEdgeRSSharedBase of the native TNN server's JNI
 * library, which is not here: the base of the beans whose business bytes the native side reads.
 * The stand-in native side (CPPCollaborativeInference) reads them through readSharedData.
 */
package com.tencent.outapi.jnishare;

public abstract class TEdgeRSSharedBase {

    protected abstract byte[] readBussinessData();

    public final byte[] readSharedData() {
        return readBussinessData();
    }
}
