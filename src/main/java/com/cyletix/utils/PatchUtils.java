/*
 * Applies a binary patch to an old package file and writes the patched bytes to a new path. Both
 * input files are read fully into memory, and jbsdiff's Patch streams the result into the output
 * file.
 */
package com.cyletix.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

/**
 * 增量更新：用bspatch（BSDIFF40格式）把补丁合到旧安装包上。
 */
public class PatchUtils {

    /** 成功写出新安装包时返回0 */
    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        try {
            byte[] old = read(oldApkPath);
            byte[] patch = read(patchPath);
            // The output file is opened only after both inputs are read, so a missing input leaves
            // no new file behind.
            OutputStream out = new FileOutputStream(newApkPath);
            try {
                Patch.patch(old, patch, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            // Any failure in reading, patching or writing is printed and returned as -1 rather
            // than thrown, so callers must check the return value.
            e.printStackTrace();
            return -1;
        }
    }

    private static byte[] read(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file's length, and readFully throws EOFException if the
        // stream then yields fewer bytes.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }
}
