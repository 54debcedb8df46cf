/*
 * Tracks the installed script of one scene, one version at a time, in the folder ModelCenter
 * assigns to that scene and version. update moves a new script into the version folder, records
 * the version and path, saves all versions through ModelCenter, then deletes the previous
 * version's folder. clear resets the fields, saves all versions and deletes the current folder. A
 * pack built with a positive version gets its script path right away, without any check that the
 * file exists.
 */
package com.tencent.qqlivetv.odai.model;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.FileUtils;
import com.tencent.qqlivetv.odai.api.IModelPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ModelPack 持有指定 id 的模型和脚本，外部可以把它们移除，
 * 如果移除之后没有调用update，那么状态与未初始化的ModelPack一致。
 */
public class ModelPack implements IModelPack {
    private static final String TAG = "ModelPack";

    private static final String SCRIPT_NAME = "script.dcjsybs";

    private final ModelCenter mModelCenter;
    private final String mScene;
    private String mScriptPath;
    private String mModelPath;
    /**
     * Positive means a script is installed; -1 (or 0 from stored data) means none.
     */
    private long mVersion;

    public ModelPack(String scene, ModelCenter modelCenter, long version) {
        mScene = scene;
        mModelCenter = modelCenter;
        mVersion = version;
        if (version > 0) {
            File modelRoot = mModelCenter.getModelRoot(scene, version);
            mScriptPath = modelRoot.getAbsolutePath() + File.separatorChar + SCRIPT_NAME;
        }
    }

    @Override
    public String getId() {
        return mScene;
    }

    @Override
    public long getVersion() {
        return mVersion;
    }

    @Override
    public String getScriptPath() {
        return mScriptPath;
    }

    @Override
    public String getModelPath() {
        return mModelPath;
    }

    @Override
    public boolean update(long version, File scriptFile, File modelFile) {
        File modelRoot = mModelCenter.getModelRoot(mScene, version);
        // The folder may already exist, for example when the same version is installed again.
        boolean isRootExists = modelRoot.isDirectory();
        if (!isRootExists) {
            boolean isMkSuccess = modelRoot.mkdirs();
            if (!isMkSuccess) {
                TVCommonLog.e(TAG, "update: failed to create root " + modelRoot);
                return false;
            }
        }
        File dstScriptFile = new File(modelRoot, SCRIPT_NAME);
        // The script is moved, not copied, so after success the caller's source file is gone.
        boolean isSuccess = forceMove(scriptFile, dstScriptFile);
        if (!isSuccess) {
            TVCommonLog.e(TAG, "update: failed to install script from " + scriptFile + " to " + dstScriptFile);
            return false;
        }

        // 如果完成，更新字段，更新文件

        long preVersion = mVersion;
        // Fields change only after the script is in place, so a failed folder creation or move
        // leaves the previous version active.
        mVersion = version;
        mScriptPath = dstScriptFile.getAbsolutePath();

        // This rewrites the stored versions of every pack ModelCenter holds, not only this one.
        mModelCenter.saveModelVersions();

        // 删除老的文件
        if (preVersion != version) {
            // Example: going from version 2 to 5 deletes odai-models/scene/2, while re-installing
            // 5 over 5 skips deletion and keeps the folder the script was just written to.
            String deletedFolder = mModelCenter.getModelRoot(mScene, preVersion).getAbsolutePath();
            FileUtils.deleteFolder(deletedFolder);
        }
        return true;
    }

    @Override
    public void clear() {
        // With no installed version there is nothing to delete and the fields stay as they are.
        if (mVersion <= 0) return;
        File modelRoot = mModelCenter.getModelRoot(mScene, mVersion);
        // Fields are reset and the stored versions rewritten before the folder is deleted, leaving
        // the pack like one that was never installed, also after a restart.
        mVersion = -1;
        mScriptPath = null;
        mModelPath = null;
        mModelCenter.saveModelVersions();
        TVCommonLog.i(TAG, "clear " + modelRoot);
        FileUtils.deleteFolder(modelRoot.getAbsolutePath());
    }

    /**
     * Buffer size in bytes for the copy fallback.
     */
    private static final int FILE_ARRAY_SIZE = 4 * 1024;
    /**
     * 强制移动文件，确保一定会删除文件
     */
    private static boolean forceMove(File fromFile, File toFile) {
        // The destination is cleared first; if it cannot be deleted, the move fails rather than
        // write over it.
        if (toFile.exists()) {
            if (!toFile.delete()) {
                TVCommonLog.w(TAG, "forceMove: to file cannot be overwritten " + toFile);
                return false;
            }
        }
        //尝试rename
        boolean isRenameSuccess = fromFile.renameTo(toFile);
        if (isRenameSuccess) {
            return true;
        } else {
            try (FileInputStream fis = new FileInputStream(fromFile);
                 FileOutputStream fos = new FileOutputStream(toFile);
            ) {
                byte[] bytes = new byte[FILE_ARRAY_SIZE];
                while (true) {
                    int size = fis.read(bytes);
                    if (size == -1) break;
                    fos.write(bytes, 0, size);
                }
            } catch (IOException e) {
                TVCommonLog.e(TAG, "forceMove: failed to copy from " + fromFile + " to " + toFile, e);
                // A partly written destination is removed, so no truncated script is left behind.
                FileUtils.deleteFolder(toFile.getAbsolutePath());
                return false;
            }
            boolean isDeleteSuccess = fromFile.delete();
            if (isDeleteSuccess) {
                return true;
            } else {
                TVCommonLog.e(TAG, "forceMove: failed to delete from file " + fromFile);
                // The copy is removed too when the source cannot be deleted, so a failed move
                // leaves only the source file.
                FileUtils.deleteFolder(toFile.getAbsolutePath());
                return false;
            }
        }
    }
}
