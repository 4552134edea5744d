package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

class TipsHideListener implements Animation.AnimationListener {
	final  PuzzleEditView2 owner;  // Captured from nested-class construction

	TipsHideListener(PuzzleEditView2 owner) {
		this.owner=owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only when the animation finishes. GONE also releases the tips' layout space.
		owner.changeAllTips.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
