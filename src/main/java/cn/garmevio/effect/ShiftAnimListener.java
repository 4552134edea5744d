package cn.garmevio.effect;

import android.view.animation.Animation;

/**
 * puzzleView has moved back into place after the text input; the finished animation is detached.
 */
class ShiftAnimListener implements Animation.AnimationListener {
	final PuzzleEditView2 owner;

	ShiftAnimListener(PuzzleEditView2 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.puzzleView.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
