/*
 * Listens to the slide that hides the settings switcher. As the slide starts, the main layout is
 * made visible beneath it. When it ends, inSettings is cleared and the switcher is set GONE, so
 * back handling returns to the main page.
 */
package cn.garmevio.about;

import android.view.View;
import android.view.animation.Animation;

class BackAnimationListener implements Animation.AnimationListener {
    final AboutView aboutView;

    BackAnimationListener(AboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        aboutView.inSettings = false;
        aboutView.switcher.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

        aboutView.mainLayout.setVisibility(View.VISIBLE);
    }
}
