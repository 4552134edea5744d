/*
 * Adapts Android's Animation.AnimationListener to AnimationCallback, forwarding start, repeat and
 * end one to one and doing nothing when no callback was given.
 */
package cn.garmevio.utils;

import android.view.animation.Animation;

class AnimationListenerAdapter implements Animation.AnimationListener{

	/**
	 * May be null; each forwarding method checks it before calling.
	 */
	private final AnimationCallback callback;

	AnimationListenerAdapter(AnimationCallback callback){
		this.callback = callback;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(null != callback) {
			callback.onEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if(null != callback) {
			callback.onRepeat();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(null != callback) {
			callback.onStart();
		}
	}
}
