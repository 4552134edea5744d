/*
 * Reports a font download's start, percent progress, failure and success.
 */
package cn.garmevio.download;

public interface DownloadCallback
{
	/**
	 * 下载开始
	 */
	void onStart();
	void onProgress(int percent);
	void onFail();
	void onSuccess();
}
