/*
 * Shared constants for the download flow: broadcast action names that DownloadService sends and
 * DownloadReceiver handles, a retry cap, a progress format string and the service's state flags.
 */
package com.telveno.wineleven.download;

public interface Constants {
	public static final int MAX_RETRY_TIMES = 5;

	/**
	 * 下载完成进度广播
	 */
	public static final String ACTION_DOWNLOAD_PROGRESS = "com_telveno_wineleven_baidu_action_download_progress";

	/**
	 * 下载APK成功
	 */
	public static final String ACTION_DOWNLOAD_SUCCESS = "com_telveno_wineleven_baidu_download_success";

	/**
	 * 下载APK失败
	 */
	public static final String ACTION_DOWNLOAD_FAIL = "com_telveno_wineleven_baidu_download_fail";

	public static final String PROGRESS_TEXT = "下载进度 ：%s%%";


	public static final int FLAG_INIT = 0;
	public static final int FLAG_DOWNLOADING = 1;
	public static final int FLAG_FINISHED = 2;
}
