/*
 * Listener for the login view's slide-out: at the start it blocks further back presses, and at the
 * end it hides the view and schedules the dismiss.
 */
package cn.garmevio.share3;

import android.view.View;
import android.view.animation.Animation;

/**
 * 滑出动画监听
 */
class HideAnimationListener implements Animation.AnimationListener{

	final LoginDialog owner;

	HideAnimationListener(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.loginView.setVisibility(View.INVISIBLE);
		// The dismiss runs 200 ms after the view is hidden.
		owner.handler.postDelayed(new HideDismissTask(this), 200);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.backPressed = true;
	}
}
