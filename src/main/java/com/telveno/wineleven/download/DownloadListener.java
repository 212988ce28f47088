/*
 * Progress callbacks for one file download: total size at start, bytes received, saved file name
 * on success, and a code on failure.
 */
package com.telveno.wineleven.download;

public interface DownloadListener {
	public void onStart(int fileByteSize);

	public void onProgress(int receivedBytes);

	public void onSuccess(String filename);

	public void onFail(int code);
}
