package com.cyletix.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * 增量更新：用bspatch（BSDIFF40格式）把补丁合到旧安装包上。
 */
public class PatchUtils {

    /** 成功写出新安装包时返回0 */
    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(new File(oldApkPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            OutputStream out = new FileOutputStream(newApkPath);
            try {
                Patch.patch(old, patch, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
