package cn.garmevio.theme2;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final ThemeThumbView owner;

    AnimationEndListener(ThemeThumbView owner) {
        this.owner = owner;
    }

    /**
     * When the tip animation ends, the download task's visible flag is cleared. Both tip views are
     * hidden, but only if both exist.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.theme != null && owner.theme.downloadTask != null) {
            owner.theme.downloadTask.visible = false;
        }

        if (owner.tipLayer != null && owner.tipText != null) {
            owner.tipText.setVisibility(View.GONE);
            owner.tipLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
