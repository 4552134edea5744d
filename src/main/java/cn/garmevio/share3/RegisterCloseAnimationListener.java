/*
 * Drives the closing step of RegisterDialog. When the animation starts it sets backPressed; when
 * it ends it hides loginView and schedules RegisterCloseRunnable to run 200 ms later, which
 * finishes the close.
 */
package cn.garmevio.share3;

import android.view.View;
import android.view.animation.Animation;

class RegisterCloseAnimationListener implements Animation.AnimationListener {
	final RegisterDialog registerDialog;

	RegisterCloseAnimationListener(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.registerDialog.loginView.setVisibility(View.INVISIBLE);
		this.registerDialog.handler.postDelayed(new RegisterCloseRunnable(this), 200L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.registerDialog.backPressed = true;
	}
}
