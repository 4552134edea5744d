/*
 * Receives the URL from a picture upload and hands it to PicUploadResultRunnable on the UI thread.
 */
package cn.garmevio.shareWeibo;

import android.app.Activity;
import android.content.Context;

class PicUploadListener
  implements UploadCallback2
{
	final UploadPicThread uploadThread;
	private final Context context;
	private final String title;
	private final ShareListener callback;

	PicUploadListener(UploadPicThread shareUploadPicThread, Context context, String title, ShareListener callback)
	{
		this.uploadThread = shareUploadPicThread;
		this.context = context;
		this.title = title;
		this.callback = callback;
	}

	/**
	 * The context must be an Activity, since it is cast to one to reach runOnUiThread. A null or
	 * empty URL is passed through, and the result runnable treats it as a failure.
	 */
	@Override
	public void onUrlReady(String resultUrl)
	{
		((Activity)this.context).runOnUiThread(new PicUploadResultRunnable(this, resultUrl, this.context, this.title, this.callback));
	}
}
