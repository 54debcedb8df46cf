/*
 * Handles a debug-console request to fetch an Edge, Trigger or Interpreter resource by id and
 * version. The resource is stored under filesDir/jsydebug/id/(Temp or type)/version, and the
 * stored file is then handed to JSYDebugUpdateHandler. downloadResource first validates the
 * request and checks that each computed path stays under the jsydebug root. It then downloads
 * through JSYDebugDownloadAssistant; on success it deletes other versions and dispatches on type.
 * Edge packages are unzipped, and their Trigger and Interpreter files are copied into their own
 * directories. Static helpers find the newest stored version, prefer the Temp directory when it
 * holds anything, and move Temp contents into the type directory.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JSYDebugDownloadHandler {
    /**
     * Name of the per-id directory for temporary resources; it sits beside the per-type
     * directories and is shared by every type of that id.
     */
    private static final String TEMP_DIR = "Temp";

    /**
     * Passed to each JSYDebugUpdateHandler this class creates.
     */
    private IJSYDebugWebsocket mDebugWebsocket;

    public JSYDebugDownloadHandler(IJSYDebugWebsocket websocket) {
        mDebugWebsocket = websocket;
    }

    /**
     * Expects data to hold a "data" object with id, version, type and isTemp. A missing "data" is
     * logged and dropped. A missing inner field makes get return null, so the following getAs call
     * throws. uuid is sent back through sendSuccessResponse only after a successful download and
     * type dispatch; failures produce console messages only.
     */
    void downloadResource(final String uuid, JsonObject data) {
        JsonElement dataJsonElem = data.get("data");
        if (dataJsonElem == null) {
            log("下载资源" + ", " + "失败，协议data字段为空");
            return;
        }

        JsonObject debugData = dataJsonElem.getAsJsonObject();
        final String id = debugData.get("id").getAsString();
        final String version = debugData.get("version").getAsString();
        final String type = debugData.get("type").getAsString();

        // 非临时资源若临时目录下已有同版本的Trigger，则也放入临时目录
        boolean isTempResource = debugData.get("isTemp").getAsBoolean();
        if (!isTempResource && isTempTriggerExists(id, version)){
            isTempResource = true;
        }
        // This directory is id/Temp or id/type under the root, and the file lands one level deeper
        // in a directory named after version, e.g. jsydebug/42/Trigger/7/datacenter.dcjsybs.
        final String downloadDir = getDownloadDir(id, type, isTempResource);
        String fileDir = downloadDir + File.separator + version;
        // Both candidate directories and the final version directory are checked, because id, type
        // and version come straight from the request and may contain separators or ".." that
        // resolve elsewhere. If any one of the checks fails, nothing is downloaded.
        if (!isInsideDownloadPath(getDownloadDir(id, type, true))
                || !isInsideDownloadPath(getDownloadDir(id, type, false))
                || !isInsideDownloadPath(fileDir)) {
            log("下载资源" + ", " + "失败，资源路径不在下载目录内");
            return;
        }
        final String downloadFileName = getDownloadFileName(type);
        String downloadUrl = getDownloadUrl(id, type, version);
        log("下载资源" +
                ", id:" + id +
                ",type:" + type +
                ",version：" + version +
                "\n终端存储路径:" + fileDir +
                "\n终端存储文件名:" + downloadFileName +
                "\n请求Url:" + downloadUrl +
                "\n临时资源:" + isTempResource + "\n");

        // An effectively final copy lets the anonymous listener capture the flag after its
        // possible reassignment above.
        final boolean finalIsTempResource = isTempResource;
        JSYDebugDownloadAssistant.getInstance().download(downloadUrl, fileDir, downloadFileName, new JSYDebugDownloadAssistant.OnDownloadListener() {

            @Override
            public void onDownloadSuccess() {
                JSYDebugManager.getInstance().sendDebugConsoleMessage("终端下载完成");
                // Deletes every other version in this type's directory and in the id's Temp
                // directory, so only this version remains on disk before the update reads it.
                removeExpiredResource(id, type, version);
                // Only these three types lead to an update; any other type is stored and
                // acknowledged with no further processing.
                if ("Edge".equals(type)) {
                    updateEdgeResource(id, type, version, finalIsTempResource);
                } else if ("Trigger".equals(type)) {
                    updateTriggerResource(fileDir, downloadFileName, id, type, version, finalIsTempResource);
                } else if ("Interpreter".equals(type)) {
                    updateInterpreterResource(id, type, version, finalIsTempResource, fileDir, downloadFileName);
                }
                JSYDebugManager.getInstance().sendSuccessResponse(uuid);
            }

            @Override
            public void onDownloading(int progress) {
                JSYDebugManager.getInstance().sendDebugConsoleMessage("终端下载中 " + progress + "%");
            }

            @Override
            public void onDownloadFailed(String msg) {
                JSYDebugManager.getInstance().sendDebugConsoleMessage("终端下载失败 " + msg);
            }
        });
    }

    /**
     * update receives the downloaded file itself: the version directory plus interpreter.jsybs.
     */
    private void updateInterpreterResource(String id, String type, String version, boolean isTemp, String downloadDir, String downloadFileName) {
        JSYDebugUpdateHandler updateHandler = new JSYDebugUpdateHandler(mDebugWebsocket);
        String filePath = downloadDir + File.separator + downloadFileName;
        updateHandler.update(id, type, version, isTemp, filePath);
    }

    /**
     * The union file is split first, so subscribe.jsybs and consumer.jsybs already sit beside
     * datacenter.dcjsybs when update receives that file's path.
     */
    private void updateTriggerResource(String downloadDir, String downloadFileName, String id, String type, String version, boolean isTemp) {
        splitTriggerZipFile(downloadDir, downloadFileName);
        JSYDebugUpdateHandler updateHandler = new JSYDebugUpdateHandler(mDebugWebsocket);
        String filePath = downloadDir + File.separator + downloadFileName;
        updateHandler.update(id, type, version, isTemp, filePath);
    }

    /**
     * Keeps only the entry named version in jsydebug/id/type and in jsydebug/id/Temp. For example,
     * with directories 5 and 7 present and version 7, directory 5 is removed recursively. Temp is
     * shared by all types of the id, so this also removes other-version Temp content left by other
     * types.
     */
    private void removeExpiredResource(String id, String type, String version) {
        JSYDebugFileAssistant.deleteFile(getDownloadPath() +
                File.separator + id +
                File.separator + type, version);

        JSYDebugFileAssistant.deleteFile(getDownloadPath() +
                File.separator + id +
                File.separator + TEMP_DIR, version);
    }

    /**
     * Copies the whole Temp tree into the type directory, overwriting files with the same name,
     * then empties Temp but keeps the directory. Afterwards the two-argument getDownloadDir falls
     * back to the type directory, because Temp lists nothing.
     */
    public static void moveTempResToDevResDir(String id, String type) {
        String tempDir = getDownloadPath() + File.separator + id + File.separator + TEMP_DIR;
        JSYDebugFileAssistant.copyDir(tempDir, getDownloadPath() + File.separator + id + File.separator + type);
        JSYDebugFileAssistant.removeDir(tempDir);
    }

    /**
     * The host comes from the current debug connection; id, type and version are appended as query
     * parameters exactly as given.
     */
    private String getDownloadUrl(String id, String type, String version) {
        return "http://" + JSYDebugManager.getInstance().getCurrentConnectionUrl() + "/download" +
                "?id=" + id +
                "&type=" + type +
                "&version=" + version;
    }

    /**
     * Maps a resource type to its fixed stored file name; a null, empty or unlisted type gives
     * null.
     */
    public static String getDownloadFileName(String type) {
        String fileName = null;
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case "Interpreter":
                fileName = "interpreter.jsybs";
                break;
            case "Trigger":
                fileName = "datacenter.dcjsybs";
                break;
            case "TriggerSubscribe":
                fileName = "subscribe.jsybs";
                break;
            case "TriggerConsumer":
                fileName = "consumer.jsybs";
                break;
            case "Edge":
                fileName = "EdgePackage.zip";
                break;
            default:
                break;
        }
        return fileName;
    }

    /**
     * Read-side lookup: returns jsydebug/id/Temp whenever that directory lists at least one entry,
     * whatever type is asked for, and jsydebug/id/type otherwise.
     */
    public static String getDownloadDir(String id, String type) {
        // 如果临时目录有资源则优先使用临时目录的，否则用正式目录的
        String tempDir = getDownloadPath() + File.separator + id + File.separator + TEMP_DIR;
        File tempFile = new File(tempDir);
        if (tempFile.exists() && tempFile.list() != null && tempFile.list().length > 0) {
            return tempDir;
        }
        return getDownloadPath() + File.separator + id + File.separator + type;
    }

    /**
     * Write-side path, where the caller makes the Temp choice; nothing is checked on disk.
     */
    public static String getDownloadDir(String id, String type, boolean isTemp) {
        return getDownloadPath() + File.separator + id + File.separator + (isTemp ? TEMP_DIR : type);
    }

    /**
     * True only when Temp holds the Trigger union file for exactly this version.
     */
    public static boolean isTempTriggerExists(String id, String version) {
        String tempTriggerPath = getDownloadPath() + File.separator + id + File.separator + TEMP_DIR +
                File.separator + version + File.separator + "datacenter.dcjsybs";
        File tempFile = new File(tempTriggerPath);
        return tempFile.exists();
    }

    /**
     * Treats each entry under the root as an id, finds its highest version in Temp, and adds it
     * only if datacenter.dcjsybs exists there. An id without Temp gets version -1, whose file
     * cannot exist, so that id is skipped. A missing root gives an empty list.
     */
    public static List<JSYDebugResource> getTempTriggerFilePathList() {
        String path = getDownloadPath();
        File fileDir = new File(path);
        String[] idList = fileDir.list();
        List<JSYDebugResource> filePathList = new ArrayList<>();
        if (idList == null) {
            return filePathList;
        }
        for (String id : idList) {
            JSYDebugResource resource = new JSYDebugResource();
            resource.id = id;
            String tempTriggerDir = path + File.separator + id + File.separator + TEMP_DIR;
            long maxVersion = getMaxVersion(tempTriggerDir);
            resource.version = "" + maxVersion;
            File tempFile = new File(tempTriggerDir + File.separator + maxVersion + File.separator +
                    "datacenter.dcjsybs");
            if (tempFile.exists()) {
                resource.path = tempFile.getAbsolutePath();
                filePathList.add(resource);
            }
        }
        return filePathList;
    }

    /**
     * Reads the directory picked by the two-argument getDownloadDir, so Temp content wins when
     * present; -1 means nothing is stored.
     */
    public static long getVersion(String id, String resourceType){
        return getMaxVersion(getDownloadDir(id, resourceType));
    }

    /**
     * Parses each entry name as a number and returns the largest: entries 3, 12 and 7 give 12. A
     * missing or empty directory gives -1, and a name that is not a decimal long makes parseLong
     * throw NumberFormatException.
     */
    private static long getMaxVersion(String dir) {
        File dirFile = new File(dir);
        String[] versionArr = dirFile.list();
        long maxNum = -1;
        if (versionArr == null || versionArr.length == 0) {
            return -1;
        }
        for (String versionStr : versionArr) {
            if (!TextUtils.isEmpty(versionStr)) {
                long current = Long.parseLong(versionStr);
                if (current > maxNum) {
                    maxNum = current;
                }
            }
        }
        return maxNum;
    }

    /**
     * Root of every debug resource, inside the app's private files directory.
     */
    private static String getDownloadPath(){
        return DataCenterServiceProxy.getContext().getFilesDir() + File.separator + "jsydebug";
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. A separator is
     * appended to both, so the root itself passes while a sibling such as jsydebug2 does not match
     * jsydebug/. An IOException during resolution counts as outside.
     */
    private static boolean isInsideDownloadPath(String path) {
        try {
            String base = new File(getDownloadPath()).getCanonicalPath() + File.separator;
            return (new File(path).getCanonicalPath() + File.separator).startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the whole union file into memory, lets EventTriggerParser split it, and writes the
     * subscribe and consumer parts beside it; saveFile skips a part whose bytes are null. Any
     * Throwable is printed and ignored, so the caller's update still runs on whatever files exist.
     */
    private void splitTriggerZipFile(String downloadDir, String downloadFileName) {
        try {
            byte[] bytes = JSYDebugFileAssistant.getFileBytes(downloadDir + File.separator + downloadFileName);
            EventTriggerParser.DataCenterDSLBytesInfo bytesInfo = EventTriggerParser.unZipDataCenterDSLUnionBytes(bytes);
            JSYDebugFileAssistant.saveFile(downloadDir + File.separator + "subscribe.jsybs", bytesInfo.getSubscribeBytes());
            JSYDebugFileAssistant.saveFile(downloadDir + File.separator + "consumer.jsybs", bytesInfo.getConsumerBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The Edge zip is extracted in place into its own version directory. If extraction fails, the
     * failure is reported to the console, but the Trigger and Interpreter steps and the model
     * reload still run.
     */
    private void updateEdgeResource(String id, String type, String version, boolean isTemp) {
        JSYDebugUpdateHandler updateHandler = new JSYDebugUpdateHandler(mDebugWebsocket);

        // 解压zip包
        String targetDirPath = getDownloadDir(id, type, isTemp) + File.separator + version;
        String zipFileName = getDownloadFileName(type);
        try {
            JSYDebugFileAssistant.unzip(targetDirPath + File.separator + zipFileName, targetDirPath);
        } catch (Throwable e) {
            e.printStackTrace();
            JSYDebugManager.getInstance().sendDebugConsoleMessage("算法包资源解压失败，" + e.getMessage());
        }
        // Trigger -------------------------------------------------
        updateEdgeTrigger(id, version, isTemp, updateHandler, targetDirPath);
        // trigger end
        // Interpreter -------------------------------------------------
        updateEdgeInterpreter(id, version, isTemp, updateHandler, targetDirPath);
        // interpreter end
        JSYDebugManager.getInstance().reloadEdgeModel(id);
    }

    /**
     * Copies interpreter.jsybs from the extracted package into the Interpreter version directory
     * (a temp package already lies in the Temp one) and points update at that file.
     */
    private void updateEdgeInterpreter(String id, String version, boolean isTemp, JSYDebugUpdateHandler updateHandler, String targetDirPath) {
        copyResource(id, "Interpreter", version, isTemp, targetDirPath, "interpreter.jsybs");
        String interpreterDirPath = getDownloadDir(id, "Interpreter", isTemp) + File.separator + version;
        String fileName = getDownloadFileName("Interpreter");
        String filePath = interpreterDirPath + File.separator + fileName;
        updateHandler.update(id, "Interpreter", version, isTemp, filePath);
    }

    /**
     * Copies datacenter.dcjsybs from the extracted package into the Trigger version directory (a
     * temp package already lies in the Temp one), splits it there, then points update at it.
     */
    private void updateEdgeTrigger(String id, String version, boolean isTemp, JSYDebugUpdateHandler updateHandler, String targetDirPath) {
        copyResource(id, "Trigger", version, isTemp, targetDirPath, "datacenter.dcjsybs");
        String triggerDirPath = getDownloadDir(id, "Trigger", isTemp) + File.separator + version;
        // 解压datacenter.dcjsybs
        splitTriggerZipFile(triggerDirPath, "datacenter.dcjsybs");
        String fileName = getDownloadFileName("Trigger");
        String filePath = triggerDirPath + File.separator + fileName;
        updateHandler.update(id, "Trigger", version, isTemp, filePath);
    }

    /**
     * Prunes other versions of type and of Temp, creates the destination version directory if
     * needed, then copies one file out of the extracted package into it, unless the package was
     * extracted there. A failed copy is only printed inside copyFile.
     */
    private void copyResource(String id, String type, String version, boolean isTemp, String targetDirPath, String edgeFileName) {
        removeExpiredResource(id, type, version);
        String versionDirPath = getDownloadDir(id, type, isTemp) + File.separator + version;
        String fileName = targetDirPath + File.separator + edgeFileName;
        String newFileName = versionDirPath + File.separator + edgeFileName;

        File file = new File(versionDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A temp package is extracted into this same directory; copying a file onto itself would
        // truncate it.
        if (!fileName.equals(newFileName)) {
            JSYDebugFileAssistant.copyFile(fileName, newFileName);
        }
    }

    /**
     * Points to the extracted edgemodel entry for the newest Edge version, in the directory that
     * getVersion reads, or gives null when getEdgeModelVersion finds none.
     */
    public static String getEdgeModelPath(String id) {
        String edgeModelVersion = getEdgeModelVersion(id);
        if (TextUtils.isEmpty(edgeModelVersion)) {
            return null;
        }
        return getDownloadDir(id, "Edge") +
                File.separator + getVersion(id, "Edge") + File.separator + "edgemodel";
    }

    /**
     * Version 12 becomes "dev-12"; -1, meaning nothing is stored, becomes null.
     */
    public static String getEdgeModelVersion(String id) {
        String version = "" + getVersion(id, "Edge");
        if ("-1".equals(version)) {
            return null;
        }
        return "dev-" + version;
    }



    /**
     * Debug log under a fixed tag.
     */
    private void log(String msg){
        DataCenterLog.d(DataCenterLog.TAG_DEBUG, msg);
    }

}
