package cn.garmevio.clip;

import android.view.animation.Animation;

/**
 * Listens to the slide-up that brings the page in (ClipPage.setImage). The page is usable as soon
 * as its views are laid out, so nothing waits for this animation's end.
 */
class Effect implements Animation.AnimationListener {

	final ClipPage owner;

	Effect(ClipPage owner){
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
