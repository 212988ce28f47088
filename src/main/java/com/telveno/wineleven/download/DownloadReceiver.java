/*
 * Relays download broadcasts to the WinEleven activity. Progress updates go to onProgress. Success
 * shows a toast, reports the final progress and passes the file name to onSuccess. Failure shows a
 * toast, logs according to its code and calls onFail.
 */
package com.telveno.wineleven.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telveno.wineleven.WinEleven;

public class DownloadReceiver extends BroadcastReceiver{
	private static final String TAG = DownloadReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		String action = intent.getAction();
		int pro = 0;
		if (action.equals(Constants.ACTION_DOWNLOAD_PROGRESS)) {
			int progress = intent.getExtras().getInt("progress");
			Log.d(TAG, "progress:" + progress);
			((WinEleven)WinEleven.getContext()).onProgress(progress);
		}
		else if (action.equals(Constants.ACTION_DOWNLOAD_SUCCESS)) {
			Toast.makeText(WinEleven.getContext(), "下载成功" ,  Toast.LENGTH_SHORT).show();
			pro = intent.getExtras().getInt("progress");
			((WinEleven)WinEleven.getContext()).onProgress(pro);
			String apkFileName = intent.getExtras().getString("filename");
			((WinEleven)WinEleven.getContext()).onSuccess(apkFileName);
		}
		else if (action.equals(Constants.ACTION_DOWNLOAD_FAIL)) {
			Toast.makeText(WinEleven.getContext(), "下载失败" ,  Toast.LENGTH_SHORT).show();
			// Code 0 is sent when the content length is zero or less; code 1 covers every other
			// failure, such as storage not mounted, network errors or the retry cap.
			int code = intent.getExtras().getInt("code");
			if(code == 0)
				Log.d(TAG, "下载失败，无法获取更新包大小");
			else
				Log.d(TAG, "下载失败，请稍后重试");
			
			((WinEleven)WinEleven.getContext()).onFail();
		}
	}

}
