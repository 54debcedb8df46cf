package com.tencent.qqlivetv.odai.api;

import java.io.File;

/**
 * The installed script and model of one scene, one version at a time.
 */
public interface IModelPack {
    String getId();

    long getVersion();

    String getScriptPath();

    String getModelPath();

    boolean update(long version, File scriptFile, File modelFile);

    void clear();
}
