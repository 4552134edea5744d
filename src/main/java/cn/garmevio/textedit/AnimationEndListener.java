/*
 * Waits for the slide started by scrollAndRun to finish, then opens the text item in the editor.
 */
package cn.garmevio.textedit;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	private final TextItem2 textInfo;
	final PuzzleTextView owner;

	AnimationEndListener(PuzzleTextView puzzleTextView, TextItem2 textInfo) {
		owner = puzzleTextView;
		this.textInfo = textInfo;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The end callback does not run applyText directly; it posts to the owner's main-thread
		// handler first.
		owner.mainHandler.post(new AnimationEndRunnable(this, textInfo));
	}
}
