/*
 * ShareClickListener posts this with a delay to make a tapped view clickable again after its
 * temporary lock.
 */
package cn.garmevio.share2;

import android.view.View;

class ReEnableClickRunnable implements Runnable {
    final ShareClickListener click;
    private final View view;

    ReEnableClickRunnable(ShareClickListener click, View v) {
        this.click = click;
        this.view = v;
    }

    @Override
    public void run() {
        // A null view is skipped.
        if (this.view != null) {
            this.view.setClickable(true);
        }
    }
}
