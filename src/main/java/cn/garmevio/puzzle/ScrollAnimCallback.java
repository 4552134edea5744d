package cn.garmevio.puzzle;

import android.view.animation.Animation;

/**
 * Slide of the preview back into place after text editing (PuzzleEditView2.scrollPuzzle).
 */
class ScrollAnimCallback implements Animation.AnimationListener {

    final PuzzleEditView2 owner;

    ScrollAnimCallback(PuzzleEditView2 puzzleeditview2) {
        this.owner = puzzleeditview2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The preview is back in its place, so the finished animation is detached.
        owner.puzzleView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
