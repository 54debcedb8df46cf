/*
 * An engine core that runs one model: init, inference on protobuf-wrapped data or named feature
 * lists, and release.
 */
package com.tencent.qqvideo.edgeengine.enginecore;

import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.qqlive.edgebase.error.VBEdgeError;

import java.util.List;
import java.util.Map;

public interface IEdgeEngineCore {

    void initEdgeEngineCore() throws VBEdgeError;

    List<EdgeModelData> inference(List<EdgeModelData> inputData) throws VBEdgeError;

    Map<String, Map<String, List>> inference(Map<String, List> inputData) throws VBEdgeError;

    void releaseEdgeEngineCore();
}
