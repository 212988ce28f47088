/*
 * Stateless static helpers for toasts, ending the process, external-storage checks, the installed
 * package's MD5, a stable device id, the company folder path and the app's system settings page.
 */
package com.telveno.wineleven;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class Util {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 结束进程 */
    public static void quitGame() {
        // Kills this app's own process at once, so no code after the call runs in this process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 安装包的md5 */
    public static String getFileMd5(Context context) throws Exception {
        // Streams the installed package file through MD5 in 8 KB chunks, so the whole file is
        // never held in memory, then hex-encodes the 16-byte digest.
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(context.getPackageResourcePath());
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // %02x keeps leading zeros and prints negative bytes as two digits, so the result is
            // always 32 lowercase hex characters; for example, the byte 0x0a gives "0a" and -1
            // gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** 设备ID：ANDROID_ID，没有时生成一个并保存 */
    public static String getDeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used whenever present; TextUtils.isEmpty treats both null and "" as
        // absent.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        // Only the first call without ANDROID_ID creates an id; later calls read the saved one, so
        // the value stays the same across runs. apply writes in the background, but the
        // preferences return the new value at once.
        if (id == null) {
            // A random UUID with its dashes removed is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getCompanyDir() {
        // The trailing slash lets callers append a file name directly.
        return Environment.getExternalStorageDirectory() + "/telveno/";
    }

    public static void createCompanyDir() {
        // Does nothing when external storage is not mounted, and mkdirs leaves an existing folder
        // as it is.
        if (hasSDCard()) {
            new File(getCompanyDir()).mkdirs();
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 打开应用的系统设置页，以便开启权限 */
    public static void jumpToPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the call also start the settings page from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
