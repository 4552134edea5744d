/*
 * BindIconThread posts this when the downloaded icon path is non-empty. It shows the bind-account
 * dialog with the decoded bitmap and the BindInfo on the handler's thread.
 */
package cn.garmevio.shareWeibo;

import android.graphics.Bitmap;

class BindIconSuccessRunnable implements Runnable
{
	final BindIconThread task;
	private final BindInfo bindInfo;
	private final Bitmap icon;

	BindIconSuccessRunnable(BindIconThread task1, BindInfo bindInfo1, Bitmap bitmap)
	{
		this.task = task1;
		this.bindInfo = bindInfo1;
		this.icon = bitmap;
	}

	@Override
	public void run()
	{
		this.task.shareManager.showBindAccountDialog(this.bindInfo, this.icon);
	}
}
