/*
 * File helpers of the edge engine.
 */
package com.tencent.qqvideo.edgeengine.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class EdgeUtils {

    /**
     * Reads a whole text file as UTF-8; a null path or a missing file throws IOException.
     */
    public static String readFile(String path) throws IOException {
        if (path == null) {
            throw new IOException("path is null");
        }
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
