/*
 * Polls a scroll view until it stops moving. Each message compares the current scrollY with the
 * last reading. While they differ, the handler re-posts itself after 1 ms and tells the puzzle it
 * is moving. Once two readings match, it reports that movement has ended.
 */
package cn.garmevio.puzzle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

//ScrollIdleHandler.java: Handles delayed scroll-idle messages for EffectSelectorView
class ScrollIdleHandler extends Handler
{
    final ScrollTouchListener owner;

    ScrollIdleHandler(ScrollTouchListener listener)
    {
        this.owner = listener;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        View view = (View)message.obj;
        // Only messages carrying the listener's own code are handled; any other message is
        // ignored.
        if (message.what == this.owner.scrollMessageWhat) {
            if (this.owner.lastScrollY == view.getScrollY())
            {
                this.owner.lastScrollY = view.getScrollY();
                this.owner.owner.thumbList.setScrollViewIsMove(false);
                return;
            }
            this.owner.scrollHandler.sendMessageDelayed(this.owner.scrollHandler.obtainMessage(this.owner.scrollMessageWhat, view), 1L);
            this.owner.lastScrollY = view.getScrollY();
            this.owner.owner.thumbList.setScrollViewIsMove(true);
        }
    }
}
