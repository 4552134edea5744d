/*
 * Smooth-scrolls the style strip so the pending item's left edge lands at the middle of the scroll
 * view; with a width of 720 and a left of 1000 it scrolls to 640. An out-of-range pendingIndex
 * does nothing.
 */
package cn.garmevio.effect;

import android.view.View;

class ScrollToSelectedTask implements Runnable {
   final ColorThumbsHandler host;

   ScrollToSelectedTask(ColorThumbsHandler host) {
      this.host = host;
   }

   @Override
   public void run() {
      if(this.host.owner.owner.pendingIndex >= 0 && this.host.owner.owner.pendingIndex < this.host.owner.owner.styleContainer.getChildCount()) {
         View child = this.host.owner.owner.styleContainer.getChildAt(this.host.owner.owner.pendingIndex);
         int width = this.host.owner.owner.styleScroll.getWidth();
         int left = child.getLeft();
         this.host.owner.owner.styleScroll.smoothScrollTo(left - width / 2, 0);
      }

   }
}
