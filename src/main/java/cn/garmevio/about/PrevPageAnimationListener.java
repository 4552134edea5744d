/*
 * Attached to the outgoing page's slide in PageSwitcher.showPreviousPage. When that slide ends,
 * the switcher's animations are cleared and removal of the page left behind is posted to a
 * handler. Posting makes the removal run after this callback rather than inside it.
 */
package cn.garmevio.about;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * 上一页的动画监听器
 */
class PrevPageAnimationListener implements Animation.AnimationListener {
    final PageSwitcher switcher;

    PrevPageAnimationListener(PageSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switcher.switcherSelf.setInAnimation(null);
        switcher.switcherSelf.setOutAnimation(null);

        Handler mHander = new Handler();
        mHander.post(new RemoveBackPageRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
