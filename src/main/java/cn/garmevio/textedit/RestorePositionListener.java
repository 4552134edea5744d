package cn.garmevio.textedit;

import android.view.animation.Animation;

/**
 * Slide of the drawing view back into place when text editing ends (PuzzleTextView.restorePosition).
 */
class RestorePositionListener implements Animation.AnimationListener {
	final PuzzleTextView owner;

	RestorePositionListener(PuzzleTextView puzzleTextView) {
		owner = puzzleTextView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The view is back in its place, so the finished animation is detached.
		owner.drawView.clearAnimation();
	}
}
