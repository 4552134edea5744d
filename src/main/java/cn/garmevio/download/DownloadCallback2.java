package cn.garmevio.download;

/**
 * Events of one template download (ResDownloader), delivered on the main thread.
 */
public interface DownloadCallback2
{
	void onStart();
	void onSuccess();
	void onFail();
}
