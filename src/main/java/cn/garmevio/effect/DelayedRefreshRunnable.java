package cn.garmevio.effect;

import android.view.View;
import android.view.animation.Animation;

/**
 * The change-all panel slides in with the effect strip. Closing the strip left it GONE, so it is
 * shown as the slide starts.
 */
class DelayedRefreshRunnable implements Animation.AnimationListener {
    final EffectPanelClickListener outer;

    DelayedRefreshRunnable(EffectPanelClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        outer.owner.changeAllPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
