package com.tencent.qqlivetv.odai.api;

import java.io.File;
import java.util.Set;

/**
 * Shares the model packs of all scenes.
 */
public interface IModelCenter {
    IModelPack getScene(String id);

    Set<IModelPack> getAllModels();

    File getModelRoot(String id, long version);
}
