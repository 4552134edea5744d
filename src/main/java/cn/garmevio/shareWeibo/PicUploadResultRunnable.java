/*
 * Finishes a QQ album upload on the UI thread. A non-empty picture URL is passed with the title to
 * ShareManager.shareToQzoneBySdk; otherwise the callback is told of failure. Both paths call the
 * manager's postToHandler first.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;

import cn.garmevio.log.Logger;

class PicUploadResultRunnable implements Runnable
{
	final PicUploadListener listener;
	private final String picUrl;
	private final Context context;
	private final String title;
	private final ShareListener callback;

	PicUploadResultRunnable(PicUploadListener shareUploadPicListener, String picUrl, Context context, String title, ShareListener callback)
	{
		this.listener = shareUploadPicListener;
		this.picUrl = picUrl;
		this.context = context;
		this.title = title;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		if ((this.picUrl != null) && (this.picUrl.length() > 0))
		{
			Logger.debug("Share", "图片上传到QQ相册成功，并准备发送到 QQ空间的SDK");
			this.listener.uploadThread.shareManager.postToHandler();
			String url = this.picUrl;
			// The link prefers the manager's shareUrl when it is set. For example, shareUrl ""
			// with picUrl P sends P as both image and link, while a set shareUrl S sends image P
			// and link S.
			if ((this.listener.uploadThread.shareManager.shareUrl != null) && (!this.listener.uploadThread.shareManager.shareUrl.isEmpty())) url = listener.uploadThread.shareManager.shareUrl;
			ShareManager.shareToQzoneBySdk(this.context, this.title, this.picUrl, url, this.callback);
		}
		else if (this.callback != null)
		{
			Logger.debug("Share", "图片上传到QQ相册失败");
			this.listener.uploadThread.shareManager.postToHandler();
			this.callback.onFailure();
		}
	}
}
