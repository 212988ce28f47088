/*
 * Mutable holder for one update's settings: download URL, description, size as display text rather
 * than a byte count, thread count and delta. Nothing is validated, and unset fields stay null or
 * 0.
 */
package com.telveno.wineleven.download;

public class UpdateParams {
	private String url;
	private String updateDesc;
	private String updatesize;
	private int threadNum;
	private int delta;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getUpdatesize() {
		return updatesize;
	}

	public void setUpdatesize(String updatesize) {
		this.updatesize = updatesize;
	}

	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}
}
