/*
 * Runs the account-binding request on its own thread. It sends the encoded account JSON, the app
 * name and the version to postBindAccount, then downloads the returned icon. It dismisses and
 * clears the ShareManager's progress dialog, then posts one result runnable to the manager's
 * handler. Success uses the new icon and Default a stored one; Cancel covers no usable icon, and
 * Fail covers a null BindInfo.
 */
package cn.garmevio.shareWeibo;

import android.graphics.Bitmap;

import java.util.HashMap;

import cn.garmevio.utils.ScreenUtils;

class BindIconThread extends Thread
{
	final ShareManager shareManager;

	BindIconThread(ShareManager manager)
	{
		super();
		this.shareManager = manager;
	}

	@Override
	public void run()
	{
		HashMap map = new HashMap();
		String encoded = ShareManager.buildEncodedAccountJson();
		// With no encoded account data nothing is posted; only the progress dialog is closed.
		if (encoded != null)
		{
			map.put("psid", encoded);
			map.put("appname", "photostudio_android");
			String vn = ScreenUtils.getAppVersionName(this.shareManager.context);
			map.put("ver", vn);

			BindInfo bi = ShareManager.postBindAccount(map);
			if (bi != null)
			{
				String path = WeiboImageCache.downloadImage(bi.iconUrl, "bindAccountIcon.img", false);
				// Nulling the field after dismiss makes later null checks, such as the one in
				// DismissDialogRunnable, skip the dialog instead of dismissing it twice.
				if (this.shareManager.progressDialog != null)
				{
					this.shareManager.progressDialog.dismiss();
					this.shareManager.progressDialog = null;
				}
				if ((path != null) && (path.length() > 0))
				{
					Bitmap bmp = ShareManager.loadScaledBitmap(path);
					this.shareManager.handler.post(new BindIconSuccessRunnable(this, bi, bmp));
				}
				else
				{
					// Fall back to the icon WeiboImageCache stored before
					Bitmap bmp = ShareManager.loadScaledBitmap(ScreenUtils.getExternalStoragePath() + "/PocoJane/appdata/weibologo/bindAccountIcon.img");
					if (bmp == null)
					{
						this.shareManager.handler.post(new BindIconCancelRunnable(this));
					}
					else
					{
						this.shareManager.handler.post(new BindIconDefaultRunnable(this, bi, bmp));
					}
				}
			}
			else
			{
				if (this.shareManager.progressDialog != null)
				{
					this.shareManager.progressDialog.dismiss();
					this.shareManager.progressDialog = null;
				}
				this.shareManager.handler.post(new BindIconFailRunnable(this));
			}
		}
		else if (this.shareManager.progressDialog != null)
		{
			this.shareManager.progressDialog.dismiss();
			this.shareManager.progressDialog = null;
		}
	}
}
