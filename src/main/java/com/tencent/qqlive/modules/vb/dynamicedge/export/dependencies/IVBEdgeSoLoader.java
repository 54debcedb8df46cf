package com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies;

import com.tencent.outapi.beans.EdgeModelConfig;

/*
 * 加载 Edge 的 so
 * Load so for DynamicEdge.
 */
public interface IVBEdgeSoLoader {
    /*
     * 加载 so 库。
     * Load so library.
     */
    void loadSO(EdgeModelConfig.EdgeModelType edgeModelType, final IVBEdgeSoLoadCallback callback);

    /*
     * 该 so 是否已经被加载
     * Whether the So has been loaded.
     */
    boolean isSOLoaded(EdgeModelConfig.EdgeModelType edgeModelType);

    /*
     * 通知 so 加载的回调。不为 null.
     * So loading result callback.
     */
    interface IVBEdgeSoLoadCallback {
        /*
         * 加载 so 成功。
         * So loading succeed.
         */
        void onSuccess();

        /*
         * 加载 so 失败。
         * So loading failed.
         */
        void onError(int errorCode, String errorInfo);
    }
}
