/*
 * Forwards long presses to the host's onShareClick.
 */
package cn.garmevio.share2;

import android.view.View;

class ShareLongClickListener implements View.OnLongClickListener {
    final SaveShareView host;

    ShareLongClickListener(SaveShareView host) {
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        this.host.onShareClick(v);
        // Returning false leaves the long press unconsumed, so a normal click can still follow on
        // release.
        return false;
    }
}
