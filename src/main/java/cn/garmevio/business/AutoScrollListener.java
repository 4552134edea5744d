/*
 * Timer callback that bounces the carousel between its ends: at or before the first item it
 * scrolls toward later items, at the last item it reverses, and otherwise it keeps the previous
 * direction.
 */
package cn.garmevio.business;

import cn.garmevio.anim.TickCallback;

class AutoScrollListener implements TickCallback {

    final CarouselView carousel;

    private int direction;

    AutoScrollListener(CarouselView carousel) {
        this.carousel = carousel;
        direction = -1;
    }

    @Override
    public void onTick(int timer) {

        // This only affects timers built later, because startTimer passes timerPeriod by value.
        if (CarouselView.timerPeriod == 5000) {
            CarouselView.timerPeriod = 8000;
        }

        if (carousel.currentIndex <= carousel.firstIndex) {
            direction = -1;
        }
        if (carousel.currentIndex == carousel.lastIndex) {
            direction = 1;
        }

        if (carousel.highDensity) {
            carousel.startScroll(direction, CarouselView.scaleByScreen(25), 1);
        } else {
            carousel.startScroll(direction, CarouselView.scaleByScreen(75), 1);
        }

    }
}
