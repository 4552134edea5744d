/*
 * Shows the failure state on the share page and marks the share finished. After 1.5 s it closes
 * the page through ShareFailResetRunnable.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.log.Logger;

import com.phpshop.universal.postermaster.R;

class ShareFailRunnable implements Runnable {
	final ShareStateListener owner;

	ShareFailRunnable(ShareStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Logger.debug(owner.owner.className, "----ShareFail()");
		// Made clickable so the user can dismiss the failure before the timed close fires.
		owner.owner.statusLayout.setClickable(true);
		owner.owner.statusIcon.setImageResource(R.drawable.share_state_fail);
		owner.owner.statusIcon.setVisibility(View.VISIBLE);
		owner.owner.statusText.setVisibility(View.VISIBLE);
		owner.owner.statusText.setText("分享失败！");
		owner.owner.finished = true;
		owner.owner.handler.postDelayed(new ShareFailResetRunnable(this), 1500);
	}
}
