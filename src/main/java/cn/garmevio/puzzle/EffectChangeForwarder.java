/*
 * Relays a text tap from the puzzle view to the panel's editTextListener, first storing index,
 * template and rect on the panel; without a listener the tap is dropped and nothing is stored.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;

class EffectChangeForwarder implements TextClickListener
{
   final PuzzleEditView2 panel;

   EffectChangeForwarder(PuzzleEditView2 panel)
   {
      this.panel = panel;
   }

   @Override
   public void onTextClick(int index, Template info, Rect rect)
   {
      if(panel.editTextListener != null)
      {
         panel.curIndex = index;
         panel.template = info;
         panel.tempRect = rect;
         panel.editTextListener.onItemRect(index, info, rect);
      }
   }
}
