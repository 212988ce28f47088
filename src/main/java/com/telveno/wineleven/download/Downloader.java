/*
 * Downloads a file from a URL into a telveno folder on external storage using several threads.
 * startDownloadApk builds the target path from the last URL segment and starts a downloadTask
 * thread. That thread reads the content length, splits it into equal blocks and starts one
 * FileDownloadThread per block. It then polls the threads every 500 ms, sums their lengths and
 * reports start, progress, success or failure to the DownloadListener. The last target path is
 * kept in a static field for getDownloadFilename.
 */
package com.telveno.wineleven.download;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {
	private static final String TAG = Downloader.class.getSimpleName();
    private String mUrl = ""; //下载地址
    private int downloadedSize = 0; //已下载大小
    private int fileSize = 0; //文件总大小
    private int m_threadNum = 5;
    /**
     * Static, so it holds the path of the most recently started download across all instances.
     */
    private static String downloadName ="";
    
    DownloadListener downloadListener = null;

    public Downloader(String url){
        mUrl = url; 
    }
    
	public void setDownloadListener(DownloadListener listener, int threadNum) {
		downloadListener = listener;
		m_threadNum = threadNum;
	}
	
	public static String getDownloadFilename() {
		return downloadName;
	}
	
    public void startDownloadApk(){
    	Log.d(TAG, "url:" + mUrl);
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
    		//下载到shinian/目录下
    		String downloadDir =  Environment.getExternalStorageDirectory() + "/telveno/";
    		File file = new File(downloadDir);
    		if(!file.exists()) {
    			file.mkdirs();
    		}
    		// For a URL ending in /app.apk, lastIndexOf finds the final slash and app.apk becomes
    		// the file name; with no slash the index is -1 and the whole URL is used.
    		int fileNameStart = mUrl.lastIndexOf("/");
    		String fileName = mUrl.substring(fileNameStart+1);
    		downloadName = downloadDir + fileName;
            downloadTask task = new downloadTask(mUrl, m_threadNum, downloadName);
            task.start();
        } else {
            downloadListener.onFail(1);
        }
    }

    //下载任务
    public class downloadTask extends Thread
    {
    	private String urlStr;
        private int threadNum = 1;
        private int blockSize;
        private String fileName;
        
        public downloadTask(String urlStr, int threadNum, String fileName) {
            this.urlStr = urlStr;
            this.threadNum = threadNum;
            this.fileName = fileName;
        }
        
        @Override
        @SuppressLint("NewApi")
		public void run() {
	    	 FileDownloadThread[] threads = new FileDownloadThread[threadNum];
	         try {
	             URL url = new URL(urlStr);
	             URLConnection conn = url.openConnection();
	             fileSize = conn.getContentLength();
	             // URLConnection returns -1 when the length is unknown, so the file cannot be
	             // split into blocks and the download fails with code 0.
	             if(fileSize <= 0) {
	            	 downloadListener.onFail(0);
	             }
	             else {
		             downloadListener.onStart(fileSize);
		             // Rounds up so the blocks cover the whole file: 10 bytes over 3 threads gives
		             // 10 % 3 = 1, so 10 / 3 + 1 = 4, and 3 blocks of 4 reach 12.
		             blockSize = (fileSize % threadNum) == 0? fileSize / threadNum: fileSize / threadNum + 1;
		             Log.d(TAG, "fileSize:" + fileSize + "  blockSize:" + blockSize);
		
		             File file = new File(fileName);		                
		             for (int i = 0; i < threads.length; i++) {
		            	 threads[i] = new FileDownloadThread(url, file, blockSize, (i + 1));
		             	threads[i].setName("Thread:" + i);
		             	threads[i].start();
		             }
		
		             boolean isfinished = false;
		             while (!isfinished) {
		                 isfinished = true;
		                 int totalSize = 0;
		                 
		                 for (int i = 0; i < threads.length; i++) {
		                     // Once any thread reaches the retry cap, the whole download fails and
		                     // polling stops, because isfinished is left true by the break.
		                     if(threads[i].getRetry() >= Constants.MAX_RETRY_TIMES) {
		                    	 isfinished = true;
		                    	 downloadListener.onFail(1);
		                    	 break;
		                     }
		                     totalSize += threads[i].getDownloadLength();
		                     if (!threads[i].isCompleted()) {
		                         isfinished = false;
		                     }
		                 }
		                 downloadedSize = totalSize;
		                 if(downloadedSize > 0 && downloadedSize < fileSize) {
		                	 downloadListener.onProgress(downloadedSize);
		                 } else if(downloadedSize > 0 && downloadedSize == fileSize) {
		                	 downloadListener.onSuccess(downloadName);
		                 }
		                 sleep(500);
		             }
	
		         }
	     }catch(MalformedURLException e){
	    	 	e.printStackTrace();
	    	 	downloadListener.onFail(1);
	         }catch(IOException e){
	        	e.printStackTrace(); 
	        	downloadListener.onFail(1);
	         } catch (InterruptedException e) {
	 			e.printStackTrace();
	 			downloadListener.onFail(1);
	 		}
	     }
        
    }

}
