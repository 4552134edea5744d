/*
 * Marks a BusinessPageView's slide-out animation as finished when it ends, then posts a ReturnTask
 * on a new Handler so back navigation runs after this callback returns; start and repeat events
 * are ignored.
 */
package cn.garmevio.business;

import android.os.Handler;
import android.view.animation.Animation;

class AnimationEndListener  implements Animation.AnimationListener {

    final BusinessPageView page;

    AnimationEndListener(BusinessPageView page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.animationDone = true;
        new Handler().post(new ReturnTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
