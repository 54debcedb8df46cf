/*
 * Assembles the configuration the Edge framework starts with: a downloader, a reporter, a
 * native-library loader and a cache directory. The cache path is computed once in a static block
 * from the app's files directory and shared by every config built. The single instance comes from
 * getInstance, which the holder class creates on first use. Each getVBEdgeInitConfig call builds
 * new collaborator objects. The library loader acts only for the TFLite model type, whose JNI
 * libraries it loads with System.loadLibrary.
 */
package com.tencent.qqlivetv.odai.user.edge.initconfig;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.FileUtils;
import com.tencent.outapi.beans.EdgeModelConfig;
import com.tencent.qqlive.modules.vb.dynamicedge.export.VBEdgeInitConfig;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeReporter;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeSoLoader;

import java.io.File;

/**
 * @Description: Edge框架的初始化配置
 */
public class KtcpEdgeInitConfigInject {

    private final static String TAG = "[Edge]" + "[VBEdgeInitConfigInject]";

    /**
     * Set once when the class loads, as the files directory plus "vbEdge" with a trailing
     * separator. It is null when no files directory is found, and is then passed to the config
     * builder as null.
     */
    public static String EDGE_CACHE_DIR;
    private static final String CACHE_DIR_NAME = "vbEdge";

    private static final String TFLITE_SO_NAME = "libtensorflowlite_jni.so";
    private static final String TFLITE_GPU_SO_NAME = "libtensorflowlite_gpu_jni.so";

    /**
     * Set once TensorFlow Lite's JNI library has loaded; isTFLiteSOLoaded answers from it.
     */
    private static volatile boolean sTFLiteSOLoaded;

    static {
        // Runs during class loading, so the result depends on ApplicationConfig having its context
        // by the first time this class is used.
        File filesDir = FileUtils.getFilesDir(ApplicationConfig.getAppContext());
        if (filesDir != null) {
            EDGE_CACHE_DIR = filesDir.getAbsolutePath() + File.separator + CACHE_DIR_NAME
                    + File.separator;
        } else {
            filesDir = FileUtils.getFilesDir(ApplicationConfig.getAppContext());
            if (filesDir != null) {
                EDGE_CACHE_DIR =
                        filesDir.getAbsolutePath() + File.separator + CACHE_DIR_NAME + File.separator;
            } else {
                // 取不到文件目录时缓存目录为空
                EDGE_CACHE_DIR = null;
            }
        }
    }


    private KtcpEdgeInitConfigInject() {

    }

    /**
     * Holder idiom: the JVM initialises SingletonHolder only on the first getInstance call, and
     * class initialisation is thread-safe, so exactly one instance is created without explicit
     * locking.
     */
    private static class SingletonHolder {

        private static final KtcpEdgeInitConfigInject sInstance = new KtcpEdgeInitConfigInject();
    }

    public static KtcpEdgeInitConfigInject getInstance() {
        return SingletonHolder.sInstance;
    }


    /**
     * The downloader, reporter and loader are new objects on each call; only EDGE_CACHE_DIR is
     * shared between configs.
     */
    public VBEdgeInitConfig getVBEdgeInitConfig() {
        return new VBEdgeInitConfig.Builder()
                .withEdgeDownloader(buildEdgeDownloader())
                .withEdgeReporter(buildEdgeReporter())
                .withEdgeSoLoader(buildEdgeSoLoader())
                .withCacheDirFilePath(EDGE_CACHE_DIR).build();

    }

    /**
     * 基于具体TV端独有的提供的so加载
     */
    public static IVBEdgeSoLoader buildEdgeSoLoader() {
        return new IVBEdgeSoLoader() {
            @Override
            public void loadSO(EdgeModelConfig.EdgeModelType edgeModelType,
                               IVBEdgeSoLoadCallback soLoadCallback) {
                log("load so type :" + edgeModelType.name());
                // Any model type other than TFLITE is logged and otherwise ignored, so its
                // callback is not passed on from here.
                if (edgeModelType == EdgeModelConfig.EdgeModelType.TFLITE) {
                    /**
                     * tflite 初始化操作
                     */
                    loadTFLiteSO(soLoadCallback);
                }
            }

            @Override
            public boolean isSOLoaded(EdgeModelConfig.EdgeModelType edgeModelType) {
                log("is so loaded, type :" + edgeModelType.name());
                // Every non-TFLite type reports as not loaded.
                if (edgeModelType == EdgeModelConfig.EdgeModelType.TFLITE) {
                    return isTFLiteSOLoaded();
                }
                return false;
            }
        };
    }


    private static void loadTFLiteSO(IVBEdgeSoLoader.IVBEdgeSoLoadCallback callback){
        try {
            System.loadLibrary(libraryName(TFLITE_SO_NAME));
        } catch (UnsatisfiedLinkError e) {
            log("load tflite so failed: " + e.getMessage());
            callback.onError(-1, e.getMessage());
            return;
        }
        try {
            // Needed only where the GPU delegate is used; without it TFLite still runs on the CPU.
            System.loadLibrary(libraryName(TFLITE_GPU_SO_NAME));
        } catch (UnsatisfiedLinkError e) {
            log("load tflite gpu so failed: " + e.getMessage());
        }
        sTFLiteSOLoaded = true;
        callback.onSuccess();
    }

    private static boolean isTFLiteSOLoaded(){
        return sTFLiteSOLoaded;
    }

    /**
     * System.loadLibrary takes the name without "lib" and ".so": libtensorflowlite_jni.so gives
     * tensorflowlite_jni.
     */
    private static String libraryName(String soName) {
        return soName.substring("lib".length(), soName.length() - ".so".length());
    }

    /**
     * 基于Edge框架业务层中自己的上报框架进行构建
     */
    private IVBEdgeReporter buildEdgeReporter() {
        return new KtcpEdgeReporter();
    }

    /**
     * 下载的业务接入方的对接源
     */
    private IVBEdgeDownloader buildEdgeDownloader() {

        // Both methods log the requested resource id; loadSpecific additionally receives the id of
        // an online task.
        return new IVBEdgeDownloader() {
            @Override
            public void loadLatest(String resId, IVBEdgeDownloadCallback callback) {
                log("loadLatest resId: " + resId);
            }

            /**
             * 下载指定线上任务的模型资源
             */
            @Override
            public void loadSpecific(String resId, long taskId,
                                     IVBEdgeDownloadCallback callback) {
                log("loadSpecific resId: " + resId);
            }
        };
    }

    private static void log(String logStr) {
        TVCommonLog.i(TAG, logStr);
    }
}
