/*
 * Filesystem helpers for the debug resource store: recursive copy and delete, pruning all but one
 * version directory, zip extraction limited to a target directory, whole-file read and write, and
 * directory creation. copyFile prints I/O errors and returns, while unzip, getFileBytes and
 * saveFile pass them to the caller. copyDir and deleteFile walk nested directories depth-first by
 * recursion.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JSYDebugFileAssistant {

    /**
     * Returns without creating dstPath when the source is missing or empty. mkdir creates only the
     * last level, so dstPath's parent must already exist. Subdirectories recurse, and files go
     * through copyFile, which overwrites targets with the same name.
     */
    static void copyDir(final String srcPath, final String dstPath) {
        File srcFile = new File(srcPath);
        File dstFile = new File(dstPath);
        String[] fileNames = srcFile.list();
        if (fileNames == null || fileNames.length == 0) {
            return;
        }
        if (!dstFile.exists()) {
            dstFile.mkdir();
        }
        for (String fName : fileNames) {
            if (new File(srcPath + File.separator + fName).isDirectory()) {
                copyDir(srcPath + File.separator + fName, dstPath + File.separator + fName);
            } else {
                copyFile(srcPath + File.separator + fName, dstPath + File.separator + fName);
            }
        }
    }

    /**
     * Streams src into dst in 1024-byte chunks, truncating any existing dst; the nested finally
     * blocks close out before in. Errors are printed and swallowed, so the caller cannot tell
     * whether the copy happened.
     */
    static void copyFile(final String srcPath, final String dstPath) {
        File src = new File(srcPath);
        File dst = new File(dstPath);
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(src));
            try {
                OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
                int b;
                byte[] buf = new byte[1024];
                try {
                    while ((b = in.read(buf)) != -1) {
                        out.write(buf, 0, b);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes everything inside path but leaves path itself in place.
     */
    static void removeDir(final String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        for (File child : children) {
            String name = child.getName();
            if (!TextUtils.isEmpty(name)) {
                deleteFile(new File(path + File.separator + name));
            }
        }
    }

    /**
     * Children go first, because File.delete removes a directory only when it is empty; delete's
     * return values are ignored.
     */
    public static void deleteFile(final File file) {
        if (null == file || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] fileList = file.listFiles();
        if (null != fileList) {
            for (File f : fileList) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    //删除除了version之外的其他version版本
    static void deleteFile(final String path, final String version) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        for (File child : children) {
            String name = child.getName();
            if (!TextUtils.isEmpty(name) && !name.equals(version)) {
                deleteFile(new File(path + File.separator + name));
            }
        }
    }

    public static void unzip(String zipFileName, final String targetPath) throws Exception {
        ZipInputStream zipIs = new ZipInputStream(new FileInputStream(zipFileName));
        try {
            // 用于跳过解压到目标目录之外的条目
            String targetCanonicalPath = new File(targetPath).getCanonicalPath() + File.separator;
            ZipEntry ze;
            while ((ze = zipIs.getNextEntry()) != null) {
                // Entry names are lowercased, so extracted paths are lowercase even when the
                // archive uses capitals.
                String fileName = ze.getName().toLowerCase();
                if (ze.isDirectory()) {

                    // Directory entries end in a separator, which is dropped here, e.g. "model/"
                    // becomes "model".
                    String dirStr = fileName.substring(0, fileName.length() - 1);
                    File dirFile = new File(targetPath + File.separator + dirStr);
                    if ((dirFile.getCanonicalPath() + File.separator).startsWith(targetCanonicalPath)) {
                        dirFile.mkdirs();
                    }

                } else {
                    File file = new File(targetPath + File.separator + fileName);
                    // An entry whose resolved path lies outside targetPath is skipped rather than
                    // extracted.
                    if (!file.getCanonicalPath().startsWith(targetCanonicalPath)) {
                        continue;
                    }
                    // Parents are created because a file entry may come before its directory entry,
                    // or without one.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    int READ_BUFFER = 1024;
                    byte[] byteBuffer = new byte[READ_BUFFER];
                    int length;
                    // Reading from zipIs stops at the end of the current entry, so this loop writes
                    // one entry's data only.
                    try {
                        while ((length = zipIs.read(byteBuffer)) != -1) {
                            fos.write(byteBuffer, 0, length);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }

                }
            }
        } finally {
            zipIs.close();
        }
    }

    static void checkDir(final String path) {
        File uploadDir = new File(path);

        //如果目录不存在，则创建
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
    }

    /**
     * Loads the entire file into memory; the input is closed even when reading fails.
     */
    public static byte[] getFileBytes(String filePath)  throws IOException{
        InputStream fis = new FileInputStream(filePath);
        byte[] buf = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } finally {
            fis.close();
        }
        return bos.toByteArray();
    }

    /**
     * Replaces any existing file; null bytes leave an existing file untouched.
     */
    static void saveFile(String filePath, byte[] bytes) throws Exception {
        if (bytes == null) {
            return;
        }
        File saveFile = new File(filePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        FileOutputStream fos = new FileOutputStream(saveFile);
        try {
            fos.write(bytes, 0, bytes.length);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
