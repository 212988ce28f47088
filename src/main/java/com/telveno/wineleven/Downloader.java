/*
 * Offers an app update through a dialog that cannot be cancelled. If the user accepts, the APK
 * download is queued with the system DownloadManager into the public Downloads folder. Either
 * button then ends the game with Util.quitGame(). setDownloader must be called first, because
 * downloadApk uses the stored manager.
 */
package com.telveno.wineleven;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;

public class Downloader {
	/**
	 * The log tag uses Cocos2dxActivity's name, so these lines appear under that tag.
	 */
	private final static String TAG = Cocos2dxActivity.class.getSimpleName();
	
	private DownloadManager downloadManager = null;
	
    public void setDownloader(DownloadManager dm)
    {
    	downloadManager = dm;
    }
    
    public void showUpdataDialog(Context context,final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本升级");
		builder.setMessage("检测到新版本，是否下载?");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Log.i(TAG, "下载apk,更新");
				downloadApk(url);
				
				Util.quitGame();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Util.quitGame();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
    
	private void downloadApk(final String url) {
		new Thread() {
			@Override
			public void run() {
				Log.d(TAG, "download url=" + url);
				Uri uri = Uri.parse(url);
				Request request = new Request(uri);
				// Wi-Fi only, so on mobile data the request waits in the queue until Wi-Fi is
				// available.
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
				request.setVisibleInDownloadsUi(true);
				request.setMimeType("application/vnd.android.package-archive");
				//在通知栏中显示下载进度  
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setTitle("传奇11人");
				request.setDescription("正在下载...");
				
				// The SD card check only affects logging; the destination is the same either way.
				boolean has = Util.hasSDCard();
				if (has) {
					Log.d(TAG, "yes, u have");
				} else {
					Log.d(TAG, "no,u have no");
				}

				// Takes the text after the last '/', so a/b/game.apk gives game.apk. A URL with no
				// '/' gives the whole string, since lastIndexOf returns -1.
				String filename = url.substring(url.lastIndexOf("/")+1);
				
				File tofile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				tofile.mkdir();
				
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
				Log.d(TAG, "to dir:"+tofile.toString());

				downloadManager.enqueue(request);
			}
		}.start();
	}
}
