/*
 * Downloads one block of a file on its own thread. After each failed attempt it resumes from the
 * bytes it has already written, until the block is done or the retries run out. Other threads poll
 * isCompleted and getDownloadLength to follow its progress.
 */
package com.telveno.wineleven.download;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件的一块：第threadId块（从1起），每块blockSize字节，用HTTP Range请求写到文件中它的位置。
 */
public class FileDownloadThread extends Thread {
	private static final String TAG = FileDownloadThread.class.getSimpleName();
	private URL url;
	private File file;
	private int blockSize;
	private int threadId;
	/**
	 * Written only by this thread and read by others through the getters; volatile makes each
	 * update visible to them.
	 */
	private volatile int downloadLength = 0;
	private volatile boolean finished = false;
	private volatile int retry = 0;

	public FileDownloadThread(URL url, File file, int blockSize, int threadId) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		// Each failed attempt counts one retry. The loop ends on success or after
		// Constants.MAX_RETRY_TIMES failures, and in the latter case finished stays false.
		while (!finished && retry < Constants.MAX_RETRY_TIMES) {
			try {
				download();
			} catch (Exception e) {
				Log.d(TAG, "thread " + threadId + " failed: " + e);
				retry++;
			}
		}
	}

	private void download() throws Exception {
		// Resumes after the bytes already written: with blockSize 1000, threadId 2 and 300 bytes
		// received, the request is bytes=1300-1999.
		int start = (threadId - 1) * blockSize + downloadLength;
		int end = threadId * blockSize - 1;
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// total is the block length as this answer reports it: 300 bytes received plus a
		// Content-Length of 700 gives 1000, and a last block that the server cuts short gives a
		// smaller total. With no Content-Length (-1), total falls below downloadLength, so nothing
		// is read and the attempt fails.
		int total = downloadLength + conn.getContentLength();
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			// Writes at the block's own offset in the shared file, so blocks from different
			// threads can arrive in any order.
			raf.seek(start);
			byte[] buf = new byte[8192];
			for (int n; downloadLength < total && (n = in.read(buf)) > 0; ) {
				raf.write(buf, 0, n);
				// 先标记完成再累加长度：读到全部长度时，isCompleted()已为true
				if (downloadLength + n >= total) {
					finished = true;
				}
				downloadLength += n;
			}
		} finally {
			raf.close();
			in.close();
			conn.disconnect();
		}
		// A stream that ends before total bytes throws here, so run counts a retry and the next
		// attempt resumes from downloadLength.
		if (!finished) {
			throw new java.io.IOException("incomplete block " + threadId);
		}
	}

	public boolean isCompleted() {
		return finished;
	}

	public int getDownloadLength() {
		return downloadLength;
	}

	public int getRetry() {
		return retry;
	}
}
