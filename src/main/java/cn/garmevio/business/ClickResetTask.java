/*
 * Clears CarouselView's clickBlocked flag; a tap posts it with a 300 ms delay.
 */
package cn.garmevio.business;

class ClickResetTask implements Runnable {

    final CarouselView carousel;

    ClickResetTask(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public void run() {
        carousel.clickBlocked = false;
    }
}
