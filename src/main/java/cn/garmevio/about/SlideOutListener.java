/*
 * Listens to the left half's closing slide. Once the halves have met, it hides the main layout
 * behind them and posts DelayedExitRunnable to run 50 ms later.
 */
package cn.garmevio.about;

import android.view.View;
import android.view.animation.Animation;

/**
 * 左右图片的滑动动画监听器
 */
class SlideOutListener implements Animation.AnimationListener {
    final AboutView aboutView;

    SlideOutListener(AboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        aboutView.mainLayout.setVisibility(View.GONE);

        aboutView.mainHandler.postDelayed(new DelayedExitRunnable(this), 50);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
