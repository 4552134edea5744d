package cn.garmevio.effect;

import android.view.animation.Animation;

/**
 * picView has moved back into place after the text input; the finished animation is detached.
 */
class PicAnimListener implements Animation.AnimationListener {
    final PuzzleView2 owner;

    PicAnimListener(PuzzleView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.picView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
