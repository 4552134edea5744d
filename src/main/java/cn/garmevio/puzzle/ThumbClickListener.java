/*
 * Handles a tap on an effect thumbnail. It first scrolls the row by one thumbnail width when the
 * tapped one sits near either visible edge. Tapping the checked thumbnail either applies the
 * current alpha for ORIGINAL or swaps the effect list for the alpha slider. Tapping another
 * thumbnail checks it and unchecks the previous one, stops any running effect job, and starts a
 * SingleEffectRunnable2 on a copy of the selected picture. It shares saveTask and saveThread with
 * EffectClickListener, and the handlers clear them when a job ends.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.anim.AnimationUtils2;
import cn.garmevio.log.Logger;

class ThumbClickListener implements View.OnClickListener
{
   final PuzzleEditView2 panel;

   ThumbClickListener(PuzzleEditView2 panel)
   {
      this.panel = panel;
   }

   @Override
   public void onClick(View view)
   {
      if(panel.canClick)
         panel.canClick = false;

      int id = view.getId();

      // The view id doubles as the effect index and as the child position in effectItemsLayout,
      // stored in selectedItem below.
      ChooseItemView item = (ChooseItemView) view;

      Rect rect = new Rect();
      item.getHitRect(rect);

      Rect rect4 = new Rect();
      panel.effectScrollView.getDrawingRect(rect4);
      Logger.debug("SCROLL", "rect4=>" + rect4.toShortString());
      // Near an edge means within 1.2 widths of it: with width 100 and visible range 0 to 500,
      // left 50 lies in (-120, 120) and scrolls back 100, while right 450 lies in (380, 620) and
      // scrolls forward 100.
      if(rect.left > rect4.left - item.getWidth() * 1.2f && rect.left < rect4.left + item.getWidth() * 1.2f)
      {
         //滑动到左侧
         panel.effectScrollView.smoothScrollBy(0 - item.getWidth(), 0);
      }
      else if(rect.right > rect4.right - item.getWidth() * 1.2f && rect.right < rect4.right + item.getWidth() * 1.2f)
      {
         panel.effectScrollView.smoothScrollBy(item.getWidth(), 0);
      }

      if(item.isCheckedState())
      {

         String mystr = item.getViewText();
         if(mystr != null)
         {
            if(mystr.equals("ORIGINAL"))
            {
               // The current alpha is applied and the result marked as applied to all, which dims
               // the apply-all button; a second tap does nothing.
               if(!panel.tipsShown)
               {
                  int pic = panel.puzzleView.getItemId();
                  int value = panel.puzzleView.getEffectAlpha();
                  panel.puzzleView.applyAlpha(pic, value);

                  panel.tipsShown = true;
                  panel.originalSelected = true;
                  item.refreshBitmap();
                  panel.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
               }
            }
            else
            {
               // The slider is made visible before its delayed slide-in, while the frame and list
               // slide out and their listeners hide them.
               panel.sliderLayout.setVisibility(View.VISIBLE);
               AnimationUtils2.slideUpFromBottomDelayed(panel.sliderLayout, 250, 250, new AllSliderAnimListener(this));
               AnimationUtils2.slideOutRight(panel.changeAllFrame, 250, new HideAllFrameAnimListener(this));
               AnimationUtils2.slideOutBottom(panel.effectListLayout, 250, new HideSliderAnimListener(this));

            }
         }
      }
      else
      {
         panel.tipsShown = false;
         panel.originalSelected = false;
         panel.changeAllButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.choose_effect_all_btn));
         if(panel.selectedItem >= 0)
         {
            View last = panel.effectItemsLayout.getChildAt(panel.selectedItem);
            ChooseItemView checkLast = (ChooseItemView) last;
            checkLast.setCheck(false);
         }

         panel.showTips();

         item.setCheck(true);
         panel.selectedItem = id;

         panel.puzzleView.setBusy(false);

         Bitmap bitmap = panel.puzzleView.getSelectedBitmap();
         int index = panel.puzzleView.getSelectedIndex();

         // An unfinished job is stopped the same way as for apply-all, so its queued result cannot
         // overwrite the new effect.
         if(panel.saveThread != null && !panel.saveThread.isInterrupted())
         {
            panel.saveThread.interrupt();
            panel.saveThread = null;
            if(panel.saveTask != null)
            {
               if(panel.saveTask instanceof SingleEffectRunnable2)
               {
                  ((SingleEffectRunnable2) panel.saveTask).cancel();
               }
               else if(panel.saveTask instanceof AllEffectRunnable)
               {
                  ((AllEffectRunnable) panel.saveTask).cancel();
               }
            }
         }
         // The job gets its own mutable RGB_565 copy, which run or cancel may recycle while the
         // view's bitmap stays as it is.
         if(bitmap != null && !bitmap.isRecycled())
         {
            if(panel.saveThread == null)
            {
               // The id is the effect to apply; index travels as the option and comes back in
               // SingleEffectHandler2 as the target slot.
               panel.saveTask = new SingleEffectRunnable2(panel, bitmap.copy(Bitmap.Config.RGB_565, true), id, index);
               panel.saveThread = new Thread(panel.saveTask);
               panel.saveThread.start();
            }

         }

         item.setCheck(true);

      }
   }
}
