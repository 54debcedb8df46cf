/*
 * Global holder for the edge temporary-file directory, assigned by VBEdgeInitTask.config.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.export;

public class VBDynamicEdgeEngineConfig {

    public static String edgeTempFileDir;

}
