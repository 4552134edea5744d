package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

/**
 * The change-all layout slides in with the effect row. Closing the row left it GONE, so it is
 * shown as the slide starts.
 */
class ToolbarSlideListener implements Animation.AnimationListener {
	final ToolbarClickListener2 owner;

	ToolbarSlideListener(ToolbarClickListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.owner.changeAllLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
