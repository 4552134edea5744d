/*
 * Switches the share page to its failure state: it hides the percentage, shows the fail image and
 * message, and makes the container tappable to close. It also marks the page finished so onResume
 * won't close it, and schedules an automatic close 1.5 seconds later.
 */
package cn.garmevio.share.dialog;

import android.view.View;

import cn.garmevio.log.Logger;

import com.phpshop.universal.postermaster.R;

class FailRunnable implements Runnable
{
	final SharePageListener listener;
	
	FailRunnable(SharePageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() 
	{
		Logger.debug(listener.page.logTag, "----ShareFail()");
		listener.page.progressLayer.setVisibility(View.GONE);
		listener.page.container.setClickable(true);
		listener.page.progressImage.setImageResource(R.drawable.share_state_fail);
		listener.page.progressImage.setVisibility(View.VISIBLE);
		listener.page.statusLabel.setVisibility(View.VISIBLE);
		listener.page.statusLabel.setText("分享失败！");
		listener.page.finished = true;
		listener.page.handler.postDelayed(new FailDelayRunnable(this), 1500);
	}
}
