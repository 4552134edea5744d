/*
 * Listener whose only work is on animation end, where it sets changeTipsView GONE rather than
 * INVISIBLE, so a finished animation also takes the tips view out of layout.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the change tips view when the animation ends.
 */
class AnimEndHideListener implements Animation.AnimationListener {
    final PuzzleEditView owner;

    AnimEndHideListener(PuzzleEditView owner) {
        this.owner = owner;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.changeTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
