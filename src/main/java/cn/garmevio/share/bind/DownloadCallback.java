/*
 * Reports a template download's outcome: the saved path, or the failure details.
 */
package cn.garmevio.share.bind;

public interface DownloadCallback
{
	void onSuccess(String templateId,String path);
	void onError(Throwable e, int statusCode, String errCode);
}
