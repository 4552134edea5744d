/*
 * Forwards a text click to the owner's editTextListener after storing the index, template and rect
 * on the owner. With no listener set, nothing is stored.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

class TemplateTextClickRelay implements ItemClickListener2 {
   final PuzzleView2 owner;

   TemplateTextClickRelay(PuzzleView2 owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(int index, ItemData template, Rect rect) {
      if(this.owner.editTextListener != null) {
         this.owner.curIndex = index;
         this.owner.template = template;
         this.owner.picRect = rect;
         this.owner.editTextListener.onItemClick(index, template, rect);
      }

   }
}
