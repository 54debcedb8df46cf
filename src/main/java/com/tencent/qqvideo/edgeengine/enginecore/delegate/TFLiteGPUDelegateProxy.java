/*
 * Makes a TFLite GPU delegate when the GPU delegate library is on the class path, looked up by
 * name so that the engine also runs without it.
 */
package com.tencent.qqvideo.edgeengine.enginecore.delegate;

import org.tensorflow.lite.Delegate;

public class TFLiteGPUDelegateProxy {
    private static final String GPU_DELEGATE_CLASS = "org.tensorflow.lite.gpu.GpuDelegate";

    /**
     * Returns a new GPU delegate, or null when the library is missing or can't make one.
     */
    public static Delegate maybeNewInstance() {
        try {
            return (Delegate) Class.forName(GPU_DELEGATE_CLASS).getConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
