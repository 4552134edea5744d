/*
 * Closes the page by replaying a background click, but only if the tap that scheduled it is still
 * the latest one and is at least 800 ms old. It does nothing when lastPressTime is not positive or
 * the listener has been released.
 */
package cn.garmevio.about;

// 点击后800毫秒内没有再次点击则关闭页面
class LongPressRunnable implements Runnable {
    final AboutView aboutView;

    LongPressRunnable(AboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void run() {
        if (aboutView.lastPressTime > 0 && aboutView.clickListener != null
                && aboutView.mainLayout != null
                && (System.currentTimeMillis() - aboutView.lastPressTime) >= 800) {
            aboutView.clickListener.onClick(aboutView.mainLayout);
        }
    }
}
