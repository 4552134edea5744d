/*
 * Enables the back button once the slide-in finishes, so a tap during the animation cannot start a
 * slide-out while the view is still moving in.
 */
package cn.garmevio.share3;

import android.view.animation.Animation;

/**
 * 滑入动画监听
 */
class ShowAnimationListener implements Animation.AnimationListener{

	final LoginDialog owner;

	ShowAnimationListener(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.backButton.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
