/*
 * Builds a new APK at NEW_APK_PATH on a background thread by applying a patch file to an existing
 * APK with PatchUtils.patch. It reports through the listener: onStart before patching, then
 * onSuccess with the new path when patch returns 0, otherwise onFailed.
 */
package com.telveno.wineleven.update;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.cyletix.utils.AsyncTaskListener;
import com.cyletix.utils.PatchUtils;

import java.io.File;

public class PatchApkTask extends AsyncTask<String, Void, Integer> {
    public static final String PATH = Environment.getExternalStorageDirectory()
            + "/telveno/" + File.separator;

    public static final String NEW_APK_PATH = PATH + "new.apk";

    private String m_apkPath = "";
    private String m_patchPath = "";

    private AsyncTaskListener m_listener = null;

    public PatchApkTask(String apkPath, String patchPath, AsyncTaskListener listener) {
        m_apkPath = apkPath;
        m_patchPath = patchPath;
        m_listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        System.out.println("apk path:" + m_apkPath);
        System.out.println("patch path:" + m_patchPath);
        System.out.println("new path:" + NEW_APK_PATH);

        // With an empty APK path nothing runs and the listener receives no call at all.
        if (!TextUtils.isEmpty(m_apkPath)) {

            m_listener.onStart();
            int result = PatchUtils.patch(m_apkPath, NEW_APK_PATH, m_patchPath);
            System.out.println("result:" + result);
            if (result == 0) {
                m_listener.onSuccess(NEW_APK_PATH);
            } else {
                m_listener.onFailed();
            }
        }

        // Returns 0 whatever the outcome, so callers learn the result only from the listener.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }
}
