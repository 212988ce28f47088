/*
 * Runs the download in a service and turns Downloader callbacks into broadcasts. A start command
 * builds a Downloader from the intent's url and thread count and hands it the listener. The
 * listener keeps progress and a state flag in the service fields and sends progress, success or
 * fail broadcasts. Other components can read that state through the static instance, which
 * onCreate sets and a stop command clears.
 */
package com.telveno.wineleven.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DownloadService extends Service{
	
	private static final String TAG = DownloadService.class.getSimpleName();
	private static DownloadService instance = null;
	private int progress = 0;
	private int flag = Constants.FLAG_INIT;
	
	public int getProgress()
	{
		return progress;
	}
	
	public int getFlag()
	{
		return flag;
	}
	
    public static DownloadService getInstance() {
    	return instance;
    }
    
	@SuppressLint("NewApi")
	private DownloadListener downListener = new DownloadListener() {
    	int fileSize;
    	Intent intent = new Intent();
		@Override
		public void onSuccess(String filename) {
			progress = 100;
			intent.setAction(Constants.ACTION_DOWNLOAD_SUCCESS);
			intent.putExtra("progress", progress);
			intent.putExtra("filename", filename);
			sendBroadcast(intent);
			flag = Constants.FLAG_FINISHED;
		}
		
		@Override
		public void onStart(int fileByteSize) {
			fileSize = fileByteSize;
			flag = Constants.FLAG_DOWNLOADING;
		}
		
		@Override
		public void onProgress(int receivedBytes) {
			// Progress is only sent while downloading, so callbacks that arrive after success or
			// failure has changed the flag are dropped.
			if(flag == Constants.FLAG_DOWNLOADING) {
				// The float cast avoids integer division: 2500 of 10000 bytes gives 0.25 * 100 =
				// 25, where int math would give 0.
				progress = (int)((float)receivedBytes/fileSize * 100);
				intent.setAction(Constants.ACTION_DOWNLOAD_PROGRESS);
				intent.putExtra("progress", progress);
				sendBroadcast(intent);
			}
		}
		
		@Override
		public void onFail(int code) {
			Log.d(TAG, "onFail:" + code);
			intent.setAction(Constants.ACTION_DOWNLOAD_FAIL);
			intent.putExtra("code", code);
			sendBroadcast(intent);
			flag = Constants.FLAG_INIT;
		}
	};
        
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public void onCreate() {
    	Log.d(TAG, "DownloadService:onCreate");
    	instance = this;
    	flag = Constants.FLAG_INIT;
    	super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG,"onStartCommand");
		// A sticky restart after the process was killed brings no intent, and the download is gone
		String msg = intent == null ? "stop" : intent.getExtras().getString("flag");
		
		if (msg.equals("start")) {
			String url = intent.getExtras().getString("url");
			int threadNum = intent.getExtras().getInt("num");
			Downloader dl = new Downloader(url);
			dl.setDownloadListener(downListener, threadNum);
			// Set here as well as in onStart, so getFlag reports downloading before the background
			// thread has read the file size.
			flag = Constants.FLAG_DOWNLOADING;
			dl.startDownloadApk();
		}
		else if (msg.equals("stop")) {					
			stopSelf();
			instance = null;
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

    @Override
    public void onDestroy() {
    	Log.d(TAG, "onDestroy");
    	super.onDestroy();
    }
}
