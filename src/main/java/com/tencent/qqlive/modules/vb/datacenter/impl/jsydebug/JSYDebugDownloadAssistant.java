/*
 * Downloads one URL into a file asynchronously and reports progress, success or failure to a
 * listener the caller supplies. All downloads share a single OkHttpClient owned by the lazily
 * created singleton. download enqueues the request and returns at once, so the listener callbacks
 * run later on OkHttp's callback thread, not on the caller's thread. On a successful response, the
 * body is streamed into downloadDir/downFileName after the directory is created; an error status
 * is reported as a failure and writes nothing.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JSYDebugDownloadAssistant {

    private JSYDebugDownloadAssistant(){

    }

    /**
     * The holder class is initialised only when getInstance first reads it, so the JVM's
     * class-initialisation rules create the instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final JSYDebugDownloadAssistant instance = new JSYDebugDownloadAssistant();
    }

    public static JSYDebugDownloadAssistant getInstance() {
        return JSYDebugDownloadAssistant.SingletonHolder.instance;
    }

    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * onDownloading may fire many times before success or failure is reported.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();
        void onDownloading(int progress);
        void onDownloadFailed(String msg);
    }

    public void download(final String url, final String downloadDir, final String downFileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed("HTTP " + response.code());
                    return;
                }
                JSYDebugFileAssistant.checkDir(downloadDir);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    file = new File(downloadDir, downFileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage written so far, recomputed after each chunk: for example,
                        // 1024 of 4096 bytes gives 1024 * 1.0f / 4096 * 100 = 25. An unknown
                        // length (-1) gives no progress.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here is reported as a failure with its message, including one
                    // thrown by a listener call inside the loop.
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    // Both streams are closed whether the copy succeeded or not; an error while
                    // closing is only printed.
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
               // No response was received, so the target file is never opened on this path.
               listener.onDownloadFailed(e.getMessage());
            }
        });
    }
}
