package com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies;

/*
 * 模型下载器。
 * Model downloader.
 */
public interface IVBEdgeDownloader {
    /*
     * 获取最新版本的资源。
     * Get the latest resources.
     */
    void loadLatest(final String id, final IVBEdgeDownloadCallback callback);

    /*
     * 获取指定版本的资源。
     * Get as-specified resources.
     */
    void loadSpecific(final String id, final long version, final IVBEdgeDownloadCallback callback);

    /*
     * 模型下载回调。
     * Model download callback.
     */
    interface IVBEdgeDownloadCallback {
        /*
         * 下载回调。
         * Download result callback.
         *
         * @param isSuccess 是否已经下载成功。
         *                  whether download is successful.
         * @param path      模型下载后存储的路径。
         *                  the model path after download.
         * @param errorCode 错误码。
         *                  error code.
         * @param msg       错误信息。
         *                  error message.
         * @param version   模型版本。
         */
        void onComplete(final boolean isSuccess, final String path, final long version, final int errorCode, final String msg);
    }
}
