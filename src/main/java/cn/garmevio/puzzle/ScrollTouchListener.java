/*
 * Watches touches on the selector's scroll view. On each move or release it schedules a
 * ScrollIdleHandler check 5 ms later, and that check keeps polling until the scroll offset stops
 * changing.
 */
package cn.garmevio.puzzle;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

//ScrollTouchListener.java: Handles touch and scroll idle for EffectSelectorView
class ScrollTouchListener
        implements View.OnTouchListener
{
    final EffectSelectorView owner;
    int lastScrollY;
    int scrollMessageWhat;
    Handler scrollHandler;

    ScrollTouchListener(EffectSelectorView selectorView)
    {
        this.owner = selectorView;
        this.lastScrollY = 0;
        // Message code shared with ScrollIdleHandler, so its poll messages can be told apart from
        // others.
        this.scrollMessageWhat = -9983761;
        this.scrollHandler = new ScrollIdleHandler(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // 2 is MotionEvent.ACTION_MOVE and 1 is ACTION_UP. Every move event queues another check.
        if (event.getAction() == 2) {
            this.scrollHandler.sendMessageDelayed(this.scrollHandler.obtainMessage(this.scrollMessageWhat, view), 5L);
        }
        if (event.getAction() == 1) {
            this.scrollHandler.sendMessageDelayed(this.scrollHandler.obtainMessage(this.scrollMessageWhat, view), 5L);
        }
        // Returning false leaves the event for the scroll view to handle.
        return false;
    }
}
