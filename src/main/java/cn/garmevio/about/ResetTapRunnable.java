/*
 * Ends the five-second pause after a debug toggle by setting lastPressTime back to 0.
 */
package cn.garmevio.about;

class ResetTapRunnable implements Runnable {
    final AboutView aboutView;

    ResetTapRunnable(AboutView aboutView) {
        this.aboutView = aboutView;
    }

    @Override
    public void run() {
        aboutView.lastPressTime = 0;
    }
}
