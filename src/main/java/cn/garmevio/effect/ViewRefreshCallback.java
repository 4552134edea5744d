/*
 * On a tick, clears clickPending, requests a redraw with postInvalidate (which is usable off the
 * UI thread) and cancels the schedule stored in pendingTaskId.
 */
package cn.garmevio.effect;

import cn.garmevio.utils.Scheduler;
import cn.garmevio.utils.TickListener;

class ViewRefreshCallback implements TickListener {
   final PuzzleView view;

   ViewRefreshCallback(PuzzleView view) {
      this.view = view;
   }

   public void onTick() {
      this.view.clickPending = false;
      this.view.postInvalidate();
      Scheduler.cancel(this.view.pendingTaskId);
   }
}
