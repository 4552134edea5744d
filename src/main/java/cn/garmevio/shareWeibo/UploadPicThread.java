/*
 * Uploads a picture for a Qzone share on its own thread. It builds the request from the Qzone
 * access token and open id in ShareConfigure, the manager's shareText and the given path. The
 * resulting URL arrives through PicUploadListener, which passes on the context, title and
 * callback.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.config.ShareConfigure;

class UploadPicThread extends Thread
{
	final ShareManager shareManager;

	private final String picPath;
	private final Context context;
	private final String title;
	private final ShareListener callback;

	UploadPicThread(ShareManager manager, String picPath, Context context, String title, ShareListener callback)
	{
		super();
		this.shareManager = manager;
		this.picPath = picPath;
		this.context = context;
		this.title = title;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		HashMap params = new HashMap();
		params.put("access_token", ShareConfigure.getQzoneAccessToken());
		// shareText is read when the thread runs, not when it is built, so a change made before
		// run is picked up.
		params.put("content", this.shareManager.shareText);
		params.put("pic", this.picPath);
		params.put("openId", ShareConfigure.getQzoneOpenId());
		params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
		this.shareManager.shareApi.sendAndReturnUrl(params, new PicUploadListener(this, this.context, this.title, this.callback));
	}
}
