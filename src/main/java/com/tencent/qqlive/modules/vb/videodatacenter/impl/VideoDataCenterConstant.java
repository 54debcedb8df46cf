/*
 * Shared ids: the global pipeline id and the trigger id that the main-process pipeline waits on.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl;

/**
 * Description : VB数据中心常量
 */
public class VideoDataCenterConstant {

    public static final String GLOBAL_PIPELINE_ID = "GlobalPipeline";
    public static final String TRIGGER_XTRACE = "XTraceTrigger";
}
