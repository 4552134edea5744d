/*
 * Listener for the slide-in animation started by ShareDialog.slideIn. When it ends, the back
 * button is made clickable; repeat and start events are ignored.
 */
package cn.garmevio.share3;

import android.view.animation.Animation;

class ShareDialogAnimationListener implements Animation.AnimationListener {
	final ShareDialog shareDialog;

	ShareDialogAnimationListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.shareDialog.backButton.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
