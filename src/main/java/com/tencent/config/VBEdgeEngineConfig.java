/*
 * Holds the fixed settings for one scene's edge engine, normalising its inputs once at
 * construction: empty strings become null, the scene root gains the scene id as a subdirectory,
 * and the model config path is derived from the model directory. Both constructors apply the same
 * rules; the shorter one leaves the device type UnDefine, which EdgeModelConfig treats as a signal
 * to read the device type from the model config file. Every field is final, so an instance never
 * changes after it is built.
 */
package com.tencent.config;

import android.text.TextUtils;

import com.tencent.outapi.beans.EdgeModelConfig;

import java.io.File;

public class VBEdgeEngineConfig {

    /**
     * File name joined to the model directory to locate the JSON that EdgeModelConfig parses; it
     * is a mutable static, so changing it affects only instances built afterwards.
     */
    public static String FILE_MODEL_CONFIG = "model.config";
    private final String modelDir;
    private final String sceneId;
    private final String sceneRootDir;
    private final String modelConfigPath;
    private final String resVersion;
    private final EdgeModelConfig.EngineDeviceType engineDeviceType;

    public VBEdgeEngineConfig(String sceneId, String sceneRootDir, String modelDir, String resVersion) {
        this.sceneId = TextUtils.isEmpty(sceneId) ? "EmptySceneId" : sceneId;
        if (TextUtils.isEmpty(sceneRootDir)) {
            this.sceneRootDir = null;
        } else {
            // Example: root "/data/edge" and scene id "rec" give "/data/edge/rec".
            this.sceneRootDir = sceneRootDir + File.separator + this.sceneId;
        }
        if (TextUtils.isEmpty(modelDir)) {
            this.modelDir = null;
            this.modelConfigPath = null;
        } else {
            this.modelDir = modelDir;
            // Example: model dir "/data/m" gives "/data/m/model.config"; with an empty model dir
            // both this path and modelDir stay null.
            this.modelConfigPath = modelDir + File.separator + FILE_MODEL_CONFIG;
        }
        if (TextUtils.isEmpty(resVersion)) {
            this.resVersion = null;
        } else {
            this.resVersion = resVersion;
        }
        engineDeviceType = EdgeModelConfig.EngineDeviceType.UnDefine;
    }

    public VBEdgeEngineConfig(String sceneId, String sceneRootDir, String modelDir, String resVersion, EdgeModelConfig.EngineDeviceType engineDeviceType) {
        this.sceneId = TextUtils.isEmpty(sceneId) ? "EmptySceneId" : sceneId;
        if (TextUtils.isEmpty(sceneRootDir)) {
            this.sceneRootDir = null;
        } else {
            this.sceneRootDir = sceneRootDir + File.separator + this.sceneId;
        }
        if (TextUtils.isEmpty(modelDir)) {
            this.modelDir = null;
            this.modelConfigPath = null;
        } else {
            this.modelDir = modelDir;
            this.modelConfigPath = modelDir + File.separator + FILE_MODEL_CONFIG;
        }
        if (TextUtils.isEmpty(resVersion)) {
            this.resVersion = null;
        } else {
            this.resVersion = resVersion;
        }
        this.engineDeviceType = engineDeviceType;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneRootDir() {
        return sceneRootDir;
    }

    public String getModelDir() {
        return modelDir;
    }

    public String getModelConfigPath() {
        return modelConfigPath;
    }

    public EdgeModelConfig.EngineDeviceType getEngineDeviceType() {
        return engineDeviceType;
    }

    @Override
    public String toString() {
        return "VBEdgeEngineConfig{" +
                "sceneId='" + sceneId + '\'' +
                ", sceneRootDir='" + sceneRootDir + '\'' +
                ", modelDir='" + modelDir + '\'' +
                ", modelConfigPath='" + modelConfigPath + '\'' +
                '}';
    }
}
