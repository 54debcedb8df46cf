/*
 * Applies an init config by handing each dependency to its static holder and writing the cache
 * path into the global temp-file directory. Values are read from the config only at call time, so
 * later edits to the config have no effect until config is called again. Null entries are
 * forwarded as they are.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.export;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeSoLoader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeThread;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeReporter;

public class VBEdgeInitTask {

    public static void config(VBEdgeInitConfig initConfig) {
        VBEdgeSoLoader.setEdgeSoLoader(initConfig.getIvbEdgeSoLoader());
        VBEdgeDownloader.setDownloaderImpl(initConfig.getIvbEdgeDownloader());
        VBEdgeReporter.setEdgeReporter(initConfig.getIvbEdgeReporter());
        VBEdgeThread.setThreadImpl(initConfig.getIvbEdgeThread());
        VBEdgeLog.setLogImpl(initConfig.getIvbEdgeLog());
        VBDynamicEdgeEngineConfig.edgeTempFileDir = initConfig.getCacheDirFilePath();
    }
}
