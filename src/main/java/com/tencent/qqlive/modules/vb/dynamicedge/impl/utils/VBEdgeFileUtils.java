/*
 * Reads a whole file into a byte array and reports every failure as a VBEdgeError with code -3001.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.utils;

import com.tencent.qqlive.edgebase.error.VBEdgeError;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class VBEdgeFileUtils {

    public static byte[] loadFileByte(File file) throws VBEdgeError {

        try {
            if (file == null) {
                throw new VBEdgeError(-3001, "VBEdgeFileUtils input file is null");
            }
            if (!file.exists()) {
                throw new VBEdgeError(-3001, "VBEdgeFileUtils input file not exists：" + file.getAbsolutePath());
            }
            // The buffer is sized from file.length() cast to int, and a single readFully call
            // fills it. If the file holds fewer bytes than that when read, readFully throws
            // EOFException.
            byte[] buffer = new byte[(int) file.length()];
            try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
                dis.readFully(buffer);
            }
            return buffer;
        } catch (Throwable tr) {

            // The catch also catches the VBEdgeErrors thrown above. Each failure becomes a new
            // -3001 error built from tr.getMessage().
            throw new VBEdgeError(-3001, tr.getMessage());
        }
    }

}
