package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

/**
 * The change-all panel has slid out to the right for the alpha slider and is hidden.
 */
class InitializeListener implements Animation.AnimationListener {
    final StyleClickListener outer;

    InitializeListener(StyleClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.owner.changeAllPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
