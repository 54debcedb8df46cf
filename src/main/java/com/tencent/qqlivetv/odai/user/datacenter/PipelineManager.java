/*
 * Hands the single global async event pipeline: the one that VideoDataCenter builds for the data
 * center module, so the app's reported events and the edge packages' data-center scripts share it.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipeline;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDataCenter;

public class PipelineManager {
    public static EventAsyncPipeline getGlobalPipeline() {
        return VideoDataCenter.getGlobalPipeline();
    }
}
