/*
 * Receives share results for SharePageView. Bind errors and repeated content go down the failure
 * path. Success shows the success state, logs the success key and schedules the close. Failure
 * work is posted to the page's handler, while success updates the views on the calling thread.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.jane.StatisticsHelper;
import cn.garmevio.log.Logger;
import cn.garmevio.shareWeibo.ShareCallback;

import com.phpshop.universal.postermaster.R;

class ShareStateListener implements ShareCallback {
	final SharePageView owner;

	ShareStateListener(SharePageView owner) {
		this.owner = owner;
	}

	@Override
	public void onBindError() {
		Logger.debug(owner.className, "----BindFail()");
		this.onShareFailed();
	}

	@Override
	public void onDialogClosed() {}

	@Override
	public void onBindType(int progress) {}

	@Override
	public void onSendStart() {}

	@Override
	public void onProgress(long uploaded, long total) {}

	@Override
	public void onShareStart() {
		owner.statusIcon.setVisibility(View.VISIBLE);
		owner.statusText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSendFinish() {}

	@Override
	public void onShareSuccess() {
		Logger.debug(owner.className, "----ShareSuccess()");
		StatisticsHelper.trackEventById(owner.successStatKey);
		owner.statusLayout.setClickable(true);
		owner.statusIcon.setImageResource(R.drawable.share_state_success);
		owner.statusIcon.setVisibility(View.VISIBLE);
		owner.statusText.setVisibility(View.VISIBLE);
		owner.statusText.setText("分享成功！");

		// Example: platforms 8 and 9 close after 1 ms; every other platform shows the success
		// state for 1500 ms first.
		int delay = 1500;
		if (8 == owner.platform) {
			delay = 1;
		}
		if (9 == owner.platform) {
			delay = 1;
		}

		// Set before the close is scheduled, so onResume will not start a second close.
		owner.finished = true;
		owner.handler.postDelayed(new ShareSuccessRunnable(this), delay);
	}

	@Override
	public void onShareFailed() {
		owner.handler.post(new ShareFailRunnable(this));
	}

	@Override
	public void onContentRepeat() {
		Logger.debug(owner.className, "----ContentRepeat()");
		this.onShareFailed();
	}

	@Override
	public void onShareError(int shareInfoID, String arg1) {}
}
