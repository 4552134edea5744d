package cn.garmevio.shareWeibo;

public interface UploadCallback2
{
	/**
	 * @param url
	 *            url of the uploaded picture, or null on failure
	 */

	public void onUrlReady(String url);
}
