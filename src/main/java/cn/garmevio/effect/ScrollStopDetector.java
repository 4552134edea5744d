/*
 * A touch listener that, for two action codes, queues a check 5 ms later on ScrollStopHandler,
 * carrying the touched view. That handler then keeps polling until the scroll position settles. It
 * always returns false, so the scroll view still handles the touch itself.
 */
package cn.garmevio.effect;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ScrollStopDetector implements View.OnTouchListener {
    final ImageScrollLayout owner;
    int lastY;
    Handler handler;
    /**
     * The message id shared with ScrollStopHandler, which ignores any other id.
     */
    final int scrollMessageId = -9983761;

    ScrollStopDetector(ImageScrollLayout owner) {
        this.owner = owner;
        this.lastY = 0;
        this.handler = new ScrollStopHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == 2) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.scrollMessageId, v), 5L);
        }

        if(event.getAction() == 1) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.scrollMessageId, v), 5L);
        }

        return false;
    }
}
