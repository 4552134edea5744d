/*
 * Click listener holding a PuzzleView2 that answers every click by doing nothing.
 */
package cn.garmevio.effect;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
   final PuzzleView2 parent;

   EmptyClickListener(PuzzleView2 parent) {
      this.parent = parent;
   }

   public void onClick(View view) {
   }
}
