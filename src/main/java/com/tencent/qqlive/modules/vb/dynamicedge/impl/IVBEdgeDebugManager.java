/*
 * Declares debug hooks for reloading one model by its id and for registering or releasing a
 * model-load interpreter.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeModelLoadInterpreter;

public interface IVBEdgeDebugManager {
    void reloadModel(String modelId);
    void registerModelLoadInterpreter(VBEdgeModelLoadInterpreter.IModelLoadInterpreter interpreter);
    void releaseModelLoadInterpreter();
}
