/*
 * Polls a view's scroll offset through delayed messages to tell the content view whether the
 * scroll view is still moving, using lastY stored on the detector.
 */
package cn.garmevio.effect;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollStopHandler extends Handler {
    final ScrollStopDetector owner;

    ScrollStopHandler(ScrollStopDetector owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View v = (View)msg.obj;
        if(msg.what == this.owner.scrollMessageId) {
            // Keep polling until the scroll position stops changing
            if(this.owner.lastY == v.getScrollY()) {
                this.owner.lastY = v.getScrollY();
                this.owner.owner.contentView.setScrollViewIsMove(false);
            } else {
                this.owner.handler.sendMessageDelayed(this.owner.handler.obtainMessage(this.owner.scrollMessageId, v), 1L);
                this.owner.lastY = v.getScrollY();
                this.owner.owner.contentView.setScrollViewIsMove(true);
            }
        }

    }
}
