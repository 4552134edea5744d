/*
 * Posted 50 ms after the closing slide ends, it sets exitRequested and triggers another back
 * press, so the page's next onBackPressed releases it.
 */
package cn.garmevio.about;

import cn.garmevio.jane.MainActivity;

/**
 * 延时控制页面退出
 */
class DelayedExitRunnable implements Runnable {
    final SlideOutListener slideListener;

    DelayedExitRunnable(SlideOutListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void run() {
        slideListener.aboutView.exitRequested = true;
        MainActivity.instance.onBackPressed();
    }
}
