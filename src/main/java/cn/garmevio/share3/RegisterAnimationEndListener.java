/*
 * Animation listener for RegisterDialog that makes its back button clickable again when the
 * animation ends; repeat and start events are ignored.
 */
package cn.garmevio.share3;

import android.view.animation.Animation;

class RegisterAnimationEndListener implements Animation.AnimationListener {
	final RegisterDialog registerDialog;

	RegisterAnimationEndListener(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.registerDialog.backButton.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
