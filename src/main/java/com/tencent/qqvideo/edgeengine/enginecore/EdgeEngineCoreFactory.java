/*
 * Picks the engine core for the configured model type: TNN and TFLITE each get their own core,
 * built from the same context.
 */
package com.tencent.qqvideo.edgeengine.enginecore;

import com.tencent.context.EdgeContext;
import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.qqlive.edgebase.error.VBEdgeError;

public class EdgeEngineCoreFactory {
    public static IEdgeEngineCore createEdgeEngineCore(EdgeContext edgeContext)
            throws VBEdgeError {
        EdgeModelConfig.EdgeModelType modelType = edgeContext.getEdgeModelConfig().getModelType();
        switch (modelType) {
            case TNN:
                return new TNNEdgeEngineCore(edgeContext);
            case TFLITE:
                return new TFLiteEdgeEngineCore(edgeContext);
            // Any other type fails with error -1300, and the message carries the type.
            default:
                throw new VBEdgeError(-1300,
                        "Unsupport model type" + modelType);

        }
    }
}
