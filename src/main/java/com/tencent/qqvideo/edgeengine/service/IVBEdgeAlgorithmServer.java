/*
 * The algorithm service of one edge scene: inference on protobuf-wrapped data or named feature
 * lists, and release.
 */
package com.tencent.qqvideo.edgeengine.service;

import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.qqlive.edgebase.error.VBEdgeError;

import java.util.List;
import java.util.Map;

public interface IVBEdgeAlgorithmServer {

    List<EdgeModelData> inference(List<EdgeModelData> edgeModelDataList) throws VBEdgeError;

    Map<String, Map<String, List>> inference(Map<String, List> modelInputData) throws VBEdgeError;

    void release();
}
