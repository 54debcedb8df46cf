/*
 * Resolves a model name to its file path and resource version. A static injected
 * IModelLoadInterpreter answers when set. Otherwise JSYDebugDownloadHandler supplies the path and
 * version, and null is returned when it has no path. The interpreter must be set before
 * requestModel for it to be used.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.config;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugDownloadHandler;

/**
 * 获取模型文件的路径。
 *
 */
public class VBEdgeModelLoadInterpreter {

    /**
     * One interpreter serves every caller; setting null brings back the debug-download fallback.
     */
    private static IModelLoadInterpreter sIModelLoadInterpreter;

    /**
     * 设置 modelLoader
     *
     * @param inModelLoadInterpreter modelLoader
     */
    public static void setModelLoadInterpreter(IModelLoadInterpreter inModelLoadInterpreter) {
        sIModelLoadInterpreter = inModelLoadInterpreter;
    }

    public static IModelLoadInterpreter.OuterModelInfo requestModel(String modelName) {
        // Read once into a local so the null check and the call use the same instance.
        IModelLoadInterpreter modelLoadInterpreter = sIModelLoadInterpreter;
        if (modelLoadInterpreter != null) {
            return modelLoadInterpreter.requestModel(modelName);
        }
        // 未设置 modelLoader 时，使用调试下载的模型
        String orgModelPath = JSYDebugDownloadHandler.getEdgeModelPath(modelName);
        // A null or empty path yields null rather than an OuterModelInfo, so callers must
        // null-check. The version is looked up only when a path exists.
        if (!TextUtils.isEmpty(orgModelPath)) {
            return new IModelLoadInterpreter.OuterModelInfo(orgModelPath, JSYDebugDownloadHandler.getEdgeModelVersion(modelName));
        } else {
            return null;
        }
    }

    public interface IModelLoadInterpreter {
        /**
         * 由上层提供模型文件的路径以及资源版本
         *
         * @param modelName modelName
         * @return 上层返回的模型文件信息
         */
        OuterModelInfo requestModel(String modelName);

        class OuterModelInfo {
            /**
             * 模型文件路径
             */
            private final String filePath;

            /**
             * 资源版本
             */
            private final String resVersion;

            public OuterModelInfo(String filePath, String resVersion) {
                this.filePath = filePath;
                this.resVersion = resVersion;
            }

            public String getFilePath() {
                return filePath;
            }

            public String getResVersion() {
                return resVersion;
            }
        }

    }

}
