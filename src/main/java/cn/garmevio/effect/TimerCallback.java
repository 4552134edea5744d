/*
 * On each tick, reapplies the alpha seek bar's current progress through setAllItemEffects for the
 * parent's selectedIndex, reading both values fresh each time.
 */
package cn.garmevio.effect;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.TickListener;

class TimerCallback implements TickListener {
   final PuzzleView2 parent;

   TimerCallback(PuzzleView2 parent) {
      this.parent = parent;
   }

   public void onTick() {
      int selected = this.parent.selectedIndex;
      Logger.debug("Timer", "running");
      this.parent.picView.setAllItemEffects(selected, this.parent.alphaSeekBar.getProgress());
   }
}
