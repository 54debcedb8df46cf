/*
 * Declares the entry point for edge inference handlers, where every method takes a business name.
 * One builder method takes a caller-supplied result callback and does not use the module's
 * database, while the other builds the default handler on that database. A lookup returns the
 * handler already built, and release frees that business's instance.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.export;

import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgeServerHandlerBuilder;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgeServerHandlerFullBuilder;
import com.tencent.raft.raftannotation.RService;

@RService(scope = "Singleton", process = "ALL")
public interface IVBEdgeManager {

    // 构建完全自定义的ServerHandler(不使用VBEdge提供的数据库)
    VBEdgeServerHandlerFullBuilder buildEdgeServerHandler(String businessName, VBEdgeInferenceResultCallback inferenceResultCallback);

    // 获取构建好的ServerHandler
    IVBEdgeServerHandler getEdgeServerHandler(String businessName);

    // 构建默认的ServerHandler 使用VBEdge提供的数据库
    VBEdgeServerHandlerBuilder buildEdgeServerHandler(String businessName);

    // 释放业务的VBEdge实例
    void releaseEdge(String businessName);

}
