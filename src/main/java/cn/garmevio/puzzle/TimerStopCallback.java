/*
 * Tick that clears owner.clickPending, requests a redraw from any thread and cancels
 * owner.swapTimerId, so it acts once.
 */
package cn.garmevio.puzzle;

import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.TickListener;

class TimerStopCallback implements TickListener {

    final PuzzleView owner;

    TimerStopCallback(PuzzleView puzzleview) {
        this.owner = puzzleview;
    }

    public void onTick() {
        owner.clickPending = false;
        owner.postInvalidate();
        Scheduler.cancel(owner.swapTimerId);
    }
}
