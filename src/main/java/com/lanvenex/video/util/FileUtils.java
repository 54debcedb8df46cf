/*
 * Small file helpers: a files-directory lookup that tolerates a null context, and a recursive
 * delete.
 */
package com.lanvenex.video.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {
    public static File getFilesDir(Context context) {
        return context == null ? null : context.getFilesDir();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFolder(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Depth first: children go before the file itself, since File.delete fails on a non-empty
     * folder. listFiles returns null for a plain file, which skips the loop, and only the final
     * delete decides the result.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
