/*
 * Auto-scroll callback: every timer tick flings the carousel one item, bouncing between the last
 * page and minIndex.
 */
package cn.garmevio.carousel;

import cn.garmevio.anim.TickCallback;

class ScrollTimerListener implements TickCallback {
    final CarouselView view;
    private int scrollDir;

    ScrollTimerListener(CarouselView view) {
        this.view = view;
        this.scrollDir = -1;
    }

    @Override
    public void onTick(int tickCount) {
        // The shortened first interval applies once; timers created later use 8000.
        if(CarouselView.autoScrollInterval == 5000) {
            CarouselView.autoScrollInterval = 8000;
        }

        // Direction -1 moves toward higher pages; it flips at either end.
        if(this.view.currentIndex <= this.view.minIndex) {
            this.scrollDir = -1;
        }

        if(this.view.currentIndex == this.view.lastIndex) {
            this.scrollDir = 1;
        }

        if(this.view.highDensity) {
            this.view.startFling(this.scrollDir, (float)CarouselView.scaleToScreen(25), 1);
        } else {
            this.view.startFling(this.scrollDir, (float)CarouselView.scaleToScreen(75), 1);
        }

    }
}
