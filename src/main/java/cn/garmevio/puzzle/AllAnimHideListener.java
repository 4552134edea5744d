/*
 * Slide-out listener for the slider panel, reached through the ClickHandler's editor: when the
 * animation ends it sets sliderPanel GONE and detaches the finished animation from it.
 */
package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

class AllAnimHideListener implements Animation.AnimationListener {
    final ClickHandler owner;

    AllAnimHideListener(ClickHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.sliderPanel.setVisibility(View.GONE);
        owner.owner.sliderPanel.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
