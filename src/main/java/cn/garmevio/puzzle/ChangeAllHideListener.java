package cn.garmevio.puzzle;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slide-out of the change-all holder when the alpha slider opens.
 */
class ChangeAllHideListener implements Animation.AnimationListener {
    final ItemClickHandler owner;

    ChangeAllHideListener(ItemClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.changeAllHolder.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
