/*
 * Bundles one scene's engine settings with the model config parsed for it, which is set later and
 * cleared again by release.
 */
package com.tencent.context;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.outapi.beans.EdgeModelConfig;

import java.io.File;

public class EdgeContext {

    private static final String TAG = "EdgeContext";
    private final VBEdgeEngineConfig mEdgeConfig;
    private EdgeModelConfig mEdgeModelConfig;

    public EdgeContext(VBEdgeEngineConfig config) {
        mEdgeConfig = config;
    }

    public EdgeModelConfig getEdgeModelConfig() {
        return mEdgeModelConfig;
    }

    /**
     * Needs setEdgeModelConfig to have been called with a config first, otherwise this throws a
     * NullPointerException; example: dir "/m" and model path "a.bin" give "/m/a.bin".
     */
    public String getModelPath() {
       return  mEdgeConfig.getModelDir() + File.separator + mEdgeModelConfig.getInitialConfig().modelConfig.modelPath ;
    }

    public void setEdgeModelConfig(EdgeModelConfig edgeModelConfig) {
        this.mEdgeModelConfig = edgeModelConfig;
    }

    public String getServiceID() {
        return mEdgeConfig.getSceneId();
    }

    public VBEdgeEngineConfig getEdgeConfig() {
        return mEdgeConfig;
    }

    /**
     * Falls back to "UnKnown" before a config is set or after release.
     */
    public String getModelVersion() {
        if (mEdgeModelConfig == null) {
            return "UnKnown";
        }
        return mEdgeModelConfig.getModelVersion();
    }

    public void release() {
        mEdgeModelConfig = null;
    }
}
