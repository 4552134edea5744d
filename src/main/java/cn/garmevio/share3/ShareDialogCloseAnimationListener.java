/*
 * Listener for the slide-out animation from ShareDialog.slideOut. It sets isClosing when the
 * animation starts; when it ends, it hides the content and posts ShareDialogCloseRunnable to run
 * 200 ms later.
 */
package cn.garmevio.share3;

import android.view.View;
import android.view.animation.Animation;

class ShareDialogCloseAnimationListener implements Animation.AnimationListener {
	final ShareDialog shareDialog;

	ShareDialogCloseAnimationListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.shareDialog.contentView.setVisibility(View.INVISIBLE);
		this.shareDialog.handler.postDelayed(new ShareDialogCloseRunnable(this), 200L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.shareDialog.isClosing = true;
	}
}
