package cn.garmevio.puzzle;

import android.view.animation.Animation;

/**
 * Slide of the puzzle view back into place after text editing (PuzzleEditView.scrollToCurrent).
 */
class MoveAnimListener implements Animation.AnimationListener {

    final PuzzleEditView owner;

    MoveAnimListener(PuzzleEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is back in its place, so the finished animation is detached.
        owner.puzzleView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
