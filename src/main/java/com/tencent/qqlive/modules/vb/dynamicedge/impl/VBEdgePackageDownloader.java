/*
 * Downloads one algorithm package for a resId, either the latest version or a given one, and then
 * exposes the script and model files found in it. loadAlgorithmPackage stores the callback, sets
 * DOWNLOADING and passes itself to VBEdgeDownloader. onComplete records the reported version. On
 * failure it reports a -3000 error, sets FAIL and calls onFail. On success it analyses the package
 * directory, then sets SUCCESS and calls onSuccess. The file getters read the analysed info.
 * getEdgeModelFileDir can instead take a path from the registered model-load interpreter, which
 * also changes what getResVersion returns.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import android.text.TextUtils;

import com.tencent.qqlive.edgebase.dependencies.VBEdgeLog;
import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeModelLoadInterpreter;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeReporter;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.utils.VBEdgePackageDirAnalyzer;

import java.io.File;

public class VBEdgePackageDownloader implements IVBEdgeDownloader.IVBEdgeDownloadCallback {

    private static final String TAG = "[Edge][VBAlgorithmPackage]";

    public interface EdgePackageLoadCallback {
        void onSuccess(long resVersion);

        void onFail(VBEdgeError vbEdgeError);
    }

    private long mResVersion;
    private final String mResId;
    private EdgePackageLoadCallback mEdgePackageLoadCallback;
    /**
     * Starts as an empty info object, so getters called before a successful download read this
     * default rather than a null.
     */
    private VBEdgePackageDirAnalyzer.EdgePackageResInfo mEdgePackageResInfo = new VBEdgePackageDirAnalyzer.EdgePackageResInfo();
    private VBEdgeModelLoadInterpreter.IModelLoadInterpreter.OuterModelInfo mOuterModelInfo;

    private VBEdgePackageDownloader.DownloadState mDownloadState = DownloadState.IDLE;

    public VBEdgePackageDownloader(String resId, long resVersion) {
        mResId = resId;
        mResVersion = resVersion;
    }

    protected void loadAlgorithmPackage(EdgePackageLoadCallback edgePackageLoadCallback) {
        mEdgePackageLoadCallback = edgePackageLoadCallback;
        mDownloadState = DownloadState.DOWNLOADING;
        // -1 means "latest"; any other value is fetched as that exact version.
        if (mResVersion == -1) {
            VBEdgeLog.i(TAG, "Load last resource:" + mResId);
            VBEdgeDownloader.loadLatest(mResId, this);
        } else {
            VBEdgeLog.i(TAG, "Load specific resource:" + mResId + " taskId:" + mResVersion);
            VBEdgeDownloader.loadSpecific(mResId, mResVersion, this);
        }
    }

    @Override
    public void onComplete(boolean success, String path, long resVersion, int errorCode, String msg) {
        // Overwritten even on failure, so the error report and later getResVersion calls use the
        // version the downloader returned. onComplete relies on loadAlgorithmPackage having stored
        // the callback first.
        mResVersion = resVersion;
        if (!success) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("ResHub Error With Code:")
                    .append(errorCode)
                    .append(" Message:")
                    .append(msg);
            VBEdgeLog.w(TAG, "Load resource fail:" + msgBuilder);
            mDownloadState = DownloadState.FAIL;
            // -3000 is the outer code; the downloader's own code travels as the second value and
            // in the message.
            VBEdgeError vbEdgeError = new VBEdgeError(-3000, errorCode, msgBuilder.toString());
            VBEdgeReporter.onReportError(mResId, mResVersion + "", vbEdgeError);
            mEdgePackageLoadCallback.onFail(vbEdgeError);
            return;
        }
        VBEdgeLog.i(TAG, "Load resource success start ans");
        // The package is analysed before the state changes and onSuccess fires, so a callback can
        // read the data-center and model files straight away.
        ansAlgorithmPackage(path, mResVersion);
        mDownloadState = DownloadState.SUCCESS;
        mEdgePackageLoadCallback.onSuccess(mResVersion);
    }

    public String getResId() {
        return mResId;
    }

    /**
     * Depends on the last getEdgeModelFileDir call. With an outer model, its version wins;
     * otherwise a stored version of 5 yields "5".
     */
    public String getResVersion() {
        if (mOuterModelInfo != null) {
            return mOuterModelInfo.getResVersion();
        }
        return mResVersion + "";
    }

    public File getDataCenterFile() {
        return mEdgePackageResInfo.getDataCenterFile();
    }

    public File getEdgeInferenceScriptFile() {
        return mEdgePackageResInfo.getEdgeInferenceScriptFile();
    }

    public File getEdgeModelFileDir() {
        // The interpreter is asked again on every call. A null result or an empty file path clears
        // the outer info, so both the directory and getResVersion fall back to the package's own
        // values.
        mOuterModelInfo = VBEdgeModelLoadInterpreter.requestModel(mResId);
        if (mOuterModelInfo == null || TextUtils.isEmpty(mOuterModelInfo.getFilePath())) {
            mOuterModelInfo = null;
        }
        if (mOuterModelInfo != null) {
            return new File(mOuterModelInfo.getFilePath());
        } else {
            return mEdgePackageResInfo.getEdgeModelFileDir();
        }
    }

    public enum DownloadState {
        IDLE,
        DOWNLOADING,
        SUCCESS,
        FAIL,
    }

    public VBEdgePackageDownloader.DownloadState getDownloadState() {
        return mDownloadState;
    }

    private void ansAlgorithmPackage(String path, long resVersion) {
        // The version number goes to the analyser as a string, for example 5 becomes "5".
        mEdgePackageResInfo = VBEdgePackageDirAnalyzer.ansEdgePackage(path, resVersion + "");
    }

    public String getRootFilePath() {
        return mEdgePackageResInfo.getPackageRootDirPath();
    }
}
