/*
 * Locates three resources of an unpacked edge package under a root directory: a data-center file,
 * an inference script file and a model directory. ansEdgePackage builds fixed child paths from the
 * root, keeps each path that exists and logs each hit or miss. It returns an EdgePackageResInfo in
 * which any missing entry stays null. The model directory first goes through redirectModelDir,
 * which searches depth-first beneath it for the folder holding
 * VBEdgeEngineConfig.FILE_MODEL_CONFIG, falling back to the directory itself.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.utils;

import android.text.TextUtils;

import com.tencent.config.VBEdgeEngineConfig;
import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;

import java.io.File;

public class VBEdgePackageDirAnalyzer {

    private static final String TAG = "[Edge][VBEdgePackageDirAnalyzer]";

    private static final String FILE_DATA_CENTER = "DataCenter.dcjsybs";
    private static final String FILE_EDGE_INFERENCE_SCRIPT = "EdgeInference.jsybs";
    private static final String DIR_EDGE_MODEL = "EdgeModel";


    /**
     * Result holder filled only by ansEdgePackage, since its fields have no setters. The root path
     * and version are stored as passed even when no resource is found.
     */
    public static class EdgePackageResInfo{

        /**
         * 资源版本
         */
        private String resVersion = "";

        /**
         * 边缘包目录
         */
        private String packageRootDirPath = "";

        /**
         * 数据中心文件
         */
        private File dataCenterFile;


        /**
         * 推理脚本文件
         */
        private File edgeInferenceScriptFile;


        /**
         * 模型文件目录
         */
        private File edgeModelFileDir;

        public String getResVersion() {

            return resVersion;
        }

        public String getPackageRootDirPath() {

            return packageRootDirPath;
        }

        public File getDataCenterFile() {

            return dataCenterFile;
        }

        public File getEdgeInferenceScriptFile() {

            return edgeInferenceScriptFile;
        }

        public File getEdgeModelFileDir() {

            return edgeModelFileDir;
        }
    }


    /**
     * A missing resource raises no error; it simply stays null, so callers must check every file
     * getter.
     */
    public static EdgePackageResInfo ansEdgePackage(String srcDirPath, String version) {

        EdgePackageResInfo edgePackageResInfo = new EdgePackageResInfo();

        edgePackageResInfo.packageRootDirPath = srcDirPath;
        edgePackageResInfo.resVersion = version;

        File dataCenterFile = new File(srcDirPath + File.separator + FILE_DATA_CENTER);
        if (dataCenterFile.exists()) {

            edgePackageResInfo.dataCenterFile = dataCenterFile;
            VBEdgeLog.i(TAG, "Load dataCenter resource :" + dataCenterFile.getAbsolutePath());
        } else {
            VBEdgeLog.w(TAG, "Load dataCenter resource fail");
        }


        File inferenceFile = new File(srcDirPath + File.separator + FILE_EDGE_INFERENCE_SCRIPT);
        if (inferenceFile.exists()) {
            edgePackageResInfo.edgeInferenceScriptFile = inferenceFile;
            VBEdgeLog.i(TAG, "Load edge inference script resource :" + inferenceFile.getAbsolutePath());
        } else {
            VBEdgeLog.w(TAG, "Load edge inference script resource fail");
        }

        File modelDir = new File(srcDirPath + File.separator + DIR_EDGE_MODEL);

        // After redirection, the model dir may be a nested folder rather than EdgeModel itself.
        // For example, it becomes root/EdgeModel/v2 when the config file sits there.
        modelDir = redirectModelDir(modelDir);

        if (modelDir != null && modelDir.exists()) {
            edgePackageResInfo.edgeModelFileDir = modelDir;
            VBEdgeLog.i(TAG, "Load edge model resource :" + modelDir.getAbsolutePath());
        } else {
            VBEdgeLog.w(TAG, "Load edge model resource fail");
        }

        return edgePackageResInfo;

    }

    /**
     * Returns null when the path is absent or is a plain file, which makes ansEdgePackage log a
     * model load failure.
     */
    private static File redirectModelDir(File modelFileDir) {

        if (modelFileDir != null && modelFileDir.exists() && modelFileDir.isDirectory()) {

            File findModelConfigDir = findModelConfigDirInDir(modelFileDir);

            if (findModelConfigDir == null) {
                // 未找到模型配置文件时，沿用EdgeModel目录本身
                return modelFileDir ;
            }
            return findModelConfigDir;
        }

        return null;

    }

    private static File findModelConfigDirInDir(File fileOrDir) {

        File[] files = fileOrDir.listFiles();
        // listFiles gives no guaranteed order. If both this folder and a subfolder hold the
        // config, whichever entry is listed first decides the result, and the first match found
        // anywhere stops the search.
        for (File file : files) {

            if ( TextUtils.equals( file.getName(), VBEdgeEngineConfig.FILE_MODEL_CONFIG) ) {
                // 如果是MODEL_CONFIG文件，则返回所在文件夹
                VBEdgeLog.d(TAG, "EdgeModel find dir:" + fileOrDir.getAbsolutePath());
                return fileOrDir;
            } else if (file.isDirectory()) {
                // 遍历文件夹
                File findModelConfigDir = findModelConfigDirInDir(file);
                if (findModelConfigDir != null) {
                    return findModelConfigDir;
                }
            }
        }

        return null;

    }
}
