/*
 * Hides the slider row of the editor, reached through the toolbar listener, once its slide-out
 * animation finishes, so the row stays visible while it slides away.
 */
package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class HideListAnimation implements Animation.AnimationListener {
	final  ToolbarClickListener2 owner;  // Captured from nested-class construction

	HideListAnimation(ToolbarClickListener2 owner) {
		this.owner=owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.sliderRow.setVisibility(View.GONE);
		owner.owner.sliderRow.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
