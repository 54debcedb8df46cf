/*
 * An edge engine of one scene: build the model config, init the engine core, run inference on
 * protobuf-wrapped data or named feature lists, and release.
 */
package com.tencent.qqvideo.edgeengine;

import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.qqlive.edgebase.error.VBEdgeError;

import java.util.List;
import java.util.Map;

public interface IVBEdgeEngine {

    boolean initEngine() throws VBEdgeError;

    void initModelConfig() throws VBEdgeError;

    String getEdgeModelConfigString();

    EdgeModelConfig getEdgeModelConfig();

    List<EdgeModelData> inference(List<EdgeModelData> edgeModelInput) throws VBEdgeError;

    Map<String, Map<String, List>> inference(Map<String, List> labelData) throws VBEdgeError;

    void release();
}
