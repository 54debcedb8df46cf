/*
 * Adapts an EdgeModePBlData message to EdgeModelData by supplying the message's encoded bytes as
 * the business data.
 */
package com.tencent.qqvideo.edgeengine.data;

import com.tencent.outapi.beans.EdgeModelData;
import com.tencent.qqvideo.edgeengine.pb.EdgeModePBlData;

public class EdgeModelDataPBWrapper extends EdgeModelData {
    EdgeModePBlData modelData;

    public EdgeModelDataPBWrapper(EdgeModePBlData modelData) {
        this.modelData = modelData;
    }

    @Override
    protected byte[] readBussinessData() {
        // A null message yields an empty array rather than null.
        if (null == modelData) {
            return new byte[]{};
        }
        return modelData.encode();
    }
}
