package cn.garmevio.share;

import android.view.View;

/**
 * 调用另一个线程后处理GUI显示内容
 */
class ResetViewRunnable implements Runnable
{
	final ShareStateListener2 owner;

	ResetViewRunnable(ShareStateListener2 ow)
	{
		owner = ow;
	}

	/**
	 * Returns the host to the share panel with both buttons clickable; posted by onBindError.
	 */
	public void run()
	{
		owner.host.unlockedLayout.setVisibility( View.INVISIBLE );
		owner.host.sharePanel.setVisibility( View.VISIBLE );
		owner.host.shareCancelButton.setClickable( true );
		owner.host.shareOkButton.setClickable( true );
	}
}
