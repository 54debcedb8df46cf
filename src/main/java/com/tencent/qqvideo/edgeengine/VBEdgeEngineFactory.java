/*
 * Validates the config and returns a new, uninitialized engine, on which initEngine must be called
 * before inference. A null config throws VBEdgeError -1103.
 */
package com.tencent.qqvideo.edgeengine;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.qqlive.edgebase.error.VBEdgeError;

public class VBEdgeEngineFactory {
    public static IVBEdgeEngine create(VBEdgeEngineConfig edgeEngineConfig) throws VBEdgeError {
        if (edgeEngineConfig == null) {
            throw new VBEdgeError(-1103, "input edgeEngineConfig is null");
        }
        return new VBEdgeEngine(edgeEngineConfig);
    }
}
