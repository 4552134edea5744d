package cn.garmevio.effect;

import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.TickListener;

class ClickTickListener implements TickListener {
    final CutView view;

    ClickTickListener(CutView cutView) {
        view = cutView;
    }

    @Override
    public void onTick() {
        // One-shot: clears pendingClick, redraws from any thread, then cancels its own timer.
        view.pendingClick = false;
        view.postInvalidate();
        Scheduler.cancel(view.timerId);
    }
}
