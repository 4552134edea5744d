/*
 * Posted by onShareSuccess after a delay. It hides the unlocked layout, sets unlockState to 2,
 * shows the first view, clicks the download button through any listener, and clears backHandled.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.log.Logger;

/**
 * 分享成功后切换到下载状态
 */
class DownloadSwitchRunnable implements Runnable
{
	final ShareStateListener2 owner;
	
	DownloadSwitchRunnable(ShareStateListener2 ow)
	{
		owner = ow;
	}
	
	public void run()
	{
		Logger.debug( owner.host.tag, "10000ms后切换话下载旋转状态" );
		owner.host.unlockedLayout.setVisibility( View.INVISIBLE );
		owner.host.unlockState = 2;
		owner.host.firstView.setVisibility( View.VISIBLE );

		if( owner.host.clickListener != null )
		{
			owner.host.clickListener.onClick( owner.host.downloadButton );
		}
		owner.host.backHandled = false;
	}
}
