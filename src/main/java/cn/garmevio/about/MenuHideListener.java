/*
 * Hides the main layout once the settings switcher has finished sliding in over it, so only the
 * switcher stays visible. BackAnimationListener shows the layout again on the way out.
 */
package cn.garmevio.about;

import android.view.View;
import android.view.animation.Animation;

/**
 * 设置页面滑入动画结束后隐藏主布局
 */
class MenuHideListener implements Animation.AnimationListener {
    final AboutClickListener clickHandler;

    MenuHideListener(AboutClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        clickHandler.aboutView.mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
