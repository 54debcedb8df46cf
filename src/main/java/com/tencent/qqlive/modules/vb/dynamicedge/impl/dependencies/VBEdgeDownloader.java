/*
 * Forwards resource download requests to an injected IVBEdgeDownloader held in a static field.
 * When none has been set, loadLatest and loadSpecific both fail at once on the caller's thread by
 * calling onComplete with false, null, -1, -1 and a message.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies;

import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeDownloader;

public class VBEdgeDownloader {

    private static IVBEdgeDownloader sEdgeDownloader;

    public static void setDownloaderImpl(IVBEdgeDownloader edgeDownloader) {
        sEdgeDownloader = edgeDownloader;
    }

    public static void loadLatest(String resId, IVBEdgeDownloader.IVBEdgeDownloadCallback downloadCallback) {
        // Read once into a local so a concurrent setDownloaderImpl cannot swap the instance
        // between the null check and the call.
        IVBEdgeDownloader edgeDownloader = sEdgeDownloader;
        if (edgeDownloader == null) {
            downloadCallback.onComplete(false, null ,-1, -1, "未注入下载服务");
            return;
        }
        edgeDownloader.loadLatest(resId, downloadCallback);
    }

    public static void loadSpecific(String resId, long version, IVBEdgeDownloader.IVBEdgeDownloadCallback downloadCallback) {
        IVBEdgeDownloader edgeDownloader = sEdgeDownloader;
        if (edgeDownloader == null) {
            downloadCallback.onComplete(false, null , -1, -1, "未注入下载服务");
            return;
        }
        edgeDownloader.loadSpecific(resId, version, downloadCallback);
    }

}
