/*
 * Delivers the results of the apply-to-all effect job back on the thread that created this
 * handler. Message 2 carries one processed bitmap with its picture index in arg1 and places it in
 * the puzzle view with the job's effect index and option. Message 3 ends the job: it stops both
 * loading spinners, dims the apply-all button and marks an ORIGINAL selection. It also releases
 * the panel's saveTask and saveThread and clears the view's busy flag.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.phpshop.universal.postermaster.R;

class AllEffectHandler extends Handler
{
   /**
    * The job whose panel, effectIndex and option every message is resolved against.
    */
   final AllEffectRunnable task;

   AllEffectHandler(AllEffectRunnable task)
   {
      super();
      this.task = task;
   }

   @Override
   public void handleMessage(Message msg)
   {
      switch(msg.what)
      {
         // one picture finished
         case 2:
            Bitmap b = (Bitmap) msg.obj;
            int index = Integer.valueOf(msg.arg1);
            if(task.panel.puzzleView != null)
            task.panel.puzzleView.setItemBitmap(index,task.effectIndex, task.option, b);
            else
            {
               // With the puzzle view gone nothing takes the bitmap, so it is recycled here to
               // free its memory.
               if(b != null && !b.isRecycled())
                  b.recycle();
            }
            break;
         // all pictures finished
         case 3:
            task.panel.loadingImage.setVisibility(View.GONE);
            task.panel.loadingImage.clearAnimation();
            task.panel.allButtonLoading.setVisibility(View.GONE);
            task.panel.allButtonLoading.clearAnimation();
            Drawable drawable = task.panel.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
            drawable.setAlpha(75);
            task.panel.allButton.setImageDrawable(drawable);
            task.panel.changeAllButton.setImageResource(R.drawable.choose_change_all_effect_button_no);
            // Only a selectedItem inside the thumbnail row is looked up; if that thumbnail is the
            // ORIGINAL entry it is marked selected and redrawn.
            if(task.panel.selectedItem>=0 && task.panel.selectedItem < task.panel.effectItemsLayout.getChildCount()){
               View thatView = task.panel.effectItemsLayout.getChildAt(task.panel.selectedItem);
               ChooseItemView thatItem = (ChooseItemView) thatView;
               if(thatItem.getViewText().equals("ORIGINAL"))
               {
                  task.panel.originalSelected = true;
                  thatItem.refreshBitmap();
               }
            }
            // Clearing both lets the next click start a fresh job, since the click handlers start
            // one only when saveThread is null.
            task.panel.saveTask = null;
            task.panel.saveThread = null;

            if(task.panel.puzzleView != null)
               task.panel.puzzleView.setBusy(false);
            break;
         default:
            break;
      }
   }
}
