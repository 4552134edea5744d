/*
 * On a click, moves the host dialog to the next item or dismisses it after the last one, but only
 * while it is running and shows a frame whose loaded flag is true.
 */
package cn.garmevio.utils;

import android.view.View;

class NextButtonListener implements View.OnClickListener {
    final ImagePlayDialog host;

    NextButtonListener(ImagePlayDialog dlg) { this.host = dlg; }

    @Override
    public void onClick(View v) {
        if (!host.running || host.view.frame == null || !host.view.frame.loaded) return;
        // index is read here but not changed; with index 2 and 3 items, next is 3, so the dialog
        // closes.
        int next = host.index + 1;
        if (host.items != null && next < host.items.size()) {
            host.view.frame = (Frame) host.items.get(next);
            host.showNext(1);
        } else {
            host.dismiss();
            if (host.listener != null) host.listener.onDismiss();
        }
    }
}
