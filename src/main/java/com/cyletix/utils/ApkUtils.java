/*
 * Static Android package helpers: they read the manifest info of an APK file on disk, find the
 * installed APK path of a package, and launch the system installer for an APK file. They share
 * only a log tag and need a caller-supplied Context.
 */
package com.cyletix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Apk相关的工具类
 */
public class ApkUtils {
    private static final String TAG = ApkUtils.class.getSimpleName();

    /**
     * 获得指定路径安装包的PackageInfo
     */
    public static PackageInfo getPackageName(Context context, String apkPath) {
        // Despite the method name, this returns the whole PackageInfo with activities included, or
        // null when the file cannot be parsed as an APK.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        return packageInfo;
    }


    public static String getSourceApkPath(Context mContext, String packageName) {
        String apkPath = null;
        // Returns null for a null or empty name, and also when the package is not installed, after
        // printing the stack trace.
        if (TextUtils.isEmpty(packageName))
            return apkPath;

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            apkPath = appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return apkPath;
    }

    /**
     * 安装应用
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Log.d(TAG, "installApk Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(apkPath);
            Uri contentUri = FileProvider.getUriForFile(context,context.getPackageName()+".fileProvider",file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.grantUriPermission(context.getPackageName(), contentUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Log.d(TAG, "installApk 1111");
        }
        else
        {
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            Log.d(TAG, "installApk 22222");
        }

        // NEW_TASK lets the installer start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "installApk 3333");
        context.startActivity(intent);
        Log.d(TAG, "installApk end");
    }
}
