/*
 * Routes carousel messages: what 0 and 2 request a redraw, and what 1 snaps the current item to
 * the centre. onScrollFrame resends 0 after each frame while animating.
 */
package cn.garmevio.business;

import android.os.Handler;
import android.os.Message;

class CarouselHandler extends Handler {

    final CarouselView carousel;

    CarouselHandler(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 0) {
            // High-density screens delay the redraw by 10 ms (20 ms for drags) instead of
            // invalidating at once.
            if (carousel.highDensity) {
                carousel.postInvalidateDelayed(10);
            } else {
                carousel.invalidate();
            }

        } else if (msg.what == 1) {
            carousel.snapToNearest();
        } else if (msg.what == 2) {
            if (carousel.highDensity) {
                carousel.postInvalidateDelayed(20);
            } else {
                carousel.invalidate();
            }
        }
    }
}
