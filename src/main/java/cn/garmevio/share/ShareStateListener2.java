/*
 * A ShareCallback that drives PreviewView's share and unlock UI by changing the host's fields and
 * views. On success it marks backHandled and shareInProgress, shows the unlocked layout with
 * success icon, text and loading image, and schedules DownloadSwitchRunnable 2000 ms later. On
 * failure or repeated content it hides the unlocked layout, shows the share panel and makes both
 * buttons clickable again. A bind error does the same reset, but posts it to the host's handler as
 * ResetViewRunnable. The remaining callbacks only log or do nothing.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ShareCallback;

import com.phpshop.universal.postermaster.R;

/**
 * @ingroup Share
 * 锁相关
 */
class ShareStateListener2 implements ShareCallback
{
	/**
	 * The view whose fields every callback reads and changes.
	 */
	final PreviewView host;

	ShareStateListener2(PreviewView host)
	{
		this.host = host;
	}

	@Override
	public void onBindType(int state_) {

	}

	@Override
	public void onContentRepeat() {
		Logger.debug(host.tag, "ContentRepeat() ");
		// Shows the share panel again with both buttons clickable, the same steps as onShareFailed
		// and ResetViewRunnable.
		host.unlockedLayout.setVisibility( View.INVISIBLE );
		host.sharePanel.setVisibility( View.VISIBLE );
		host.shareCancelButton.setClickable( true );
		host.shareOkButton.setClickable( true );
	}

	/**
	 * 进度信息
	 * @param progress 当前完成的数值
	 * @param total 总数值
	 */
	@Override
	public void onProgress( long progress, long total )
	{

	}

	/**
	 * 绑定成功后的回调
	 */
	@Override
	public void onBindFinished()
	{
		Logger.debug( host.tag, "BindSuccess() " );
	}

	/**
	 * 绑定失败后的回调
	 */
	@Override
	public void onBindError()
	{
		Logger.debug( host.tag, "BindFail()");

		// Posting runs the view changes on the handler's thread rather than on the thread that
		// reported the error.
		host.handler.post(new ResetViewRunnable(this));
	}

	/**
	 * 开始分享后的回调
	 */
	@Override
	public void onSendStart()
	{
		Logger.debug( host.tag, "Sending()" );
	}

	/**
	 * 分享成功后的回调
	 */
	@Override
	public void onShareSuccess()
	{
		// Stays true until DownloadSwitchRunnable clears it.
		host.backHandled = true;
		host.shareInProgress = true;
		Logger.debug( host.tag, "ShareSuccess" );

		// Without an unlocked layout nothing is shown and no download switch is scheduled.
		if( host.unlockedLayout != null )
		{
			host.unlockedLayout.setVisibility( View.VISIBLE );
			host.unlockSuccessIcon.setImageResource( R.drawable.choosepreviewunlockersuccessed );
			host.shareStatusText.setText( "你已经成功解锁此模板！" );
			host.unlockButton.setImageResource( R.drawable.choosepreviewloadinganimation );

			if( 8 == host.shareState )
			{
			}
			else if( 5 == host.shareState )
			{
			}
			else if( 3 == host.shareState )
			{
			}
			else if( 9 == host.shareState )
			{
			}

			// After 2000 ms the download switch hides this success layout again and shows the
			// first view.
			host.handler.postDelayed(new DownloadSwitchRunnable(this), 2000);
		}
	}

	/**
	 * 分享失败后的回调
	 */
	@Override
	public void onShareFailed()
	{
		host.shareInProgress = true;

		Logger.debug( host.tag, "ShareFail()" );

		host.unlockedLayout.setVisibility( View.INVISIBLE );
		host.sharePanel.setVisibility( View.VISIBLE );
		host.shareCancelButton.setClickable( true );
		host.shareOkButton.setClickable( true );

		if( 8 == host.shareState )
		{
		}
		else if( 5 == host.shareState )
		{

		}
		else if( 3 == host.shareState )
		{

		}
	}

	@Override
	public void onDialogClosed()
	{
		return;
	}

	@Override
	public void onShareError( int code, String content )
	{

	}

	@Override
	public void onShareStart()
	{

	}
}
