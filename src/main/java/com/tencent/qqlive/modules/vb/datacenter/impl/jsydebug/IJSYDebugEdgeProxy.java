/*
 * Debug hook that reloads the edge model with the given resource id.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

/**
 * 边侧模型的调试代理
 */
public interface IJSYDebugEdgeProxy {

    void reloadModel(String resId);
}
