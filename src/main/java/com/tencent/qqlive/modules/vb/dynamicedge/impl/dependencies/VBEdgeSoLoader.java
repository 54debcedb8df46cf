/*
 * Forwards native library loading to an injected IVBEdgeSoLoader held in a static field. Without
 * one, loadSO reports onError with code -1 immediately, and isSOLoaded returns false rather than
 * throwing.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies;

import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeSoLoader;

public class VBEdgeSoLoader {

    private static IVBEdgeSoLoader sEdgeSoLoader;

    public static void setEdgeSoLoader(IVBEdgeSoLoader soLoader) {
        sEdgeSoLoader = soLoader;
    }

    public static void loadSO(EdgeModelConfig.EdgeModelType edgeModelType,
        IVBEdgeSoLoader.IVBEdgeSoLoadCallback soLoadCallback) {
        IVBEdgeSoLoader soLoader = sEdgeSoLoader;
        if (soLoader == null) {
            soLoadCallback.onError(-1, "EdgeSoLoader 未初始化");
            return;
        }
        soLoader.loadSO(edgeModelType, soLoadCallback);
    }

    public static boolean isSOLoaded(EdgeModelConfig.EdgeModelType edgeModelType) {
        IVBEdgeSoLoader soLoader = sEdgeSoLoader;
        if (soLoader == null) {
            // An uninitialised loader is treated the same as "not loaded" for every model type.
            return false;
        }
        return soLoader.isSOLoaded(edgeModelType);
    }

}
