/*
 * Delivers one processed bitmap from SingleEffectRunnable2 on the handler's thread. arg1 is the
 * effect index and arg2 is the runnable's option, which ThumbClickListener fills with the selected
 * picture index. The bitmap goes into that slot with the effect's default alpha, and saveTask and
 * saveThread are released.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.model.EffectInfo;

class SingleEffectHandler2 extends Handler
{
   final SingleEffectRunnable2 task;

   SingleEffectHandler2(SingleEffectRunnable2 task)
   {
      super();
      this.task = task;
   }

   @Override
   public void handleMessage(Message msg)
   {
      if(msg.what == 1)
      {
         Bitmap srcBitmap = (Bitmap) msg.obj;
         int effectIndex = Integer.valueOf(msg.arg1);
         int itemIndex = Integer.valueOf(msg.arg2);

         // The effect's alpha string gives the default alpha: spaces stripped, parsed, times 100,
         // e.g. "0.8" gives 80. Unparseable or non-positive values give 0.
         String alp = ((EffectInfo) EffectUtils.effectItems.get(effectIndex)).alpha;
         float y = -1.0f;
         try
         {
            y = Float.parseFloat(alp.replace(" ", ""));
         }
         catch(NumberFormatException e)
         {
         }
         // For "0.5" this gives 50 and for "1.5" gives 150; "" or "abc" keep y at -1 and give 0.
         int alpha = y > 0 ? (int) (y * 100) : 0 ;

         task.panel.puzzleView.setItemBitmap(itemIndex, effectIndex, alpha, srcBitmap);
         // Clearing both lets the next thumbnail tap start a job without stopping anything.
         task.panel.saveTask = null;
         task.panel.saveThread = null;
      }
   }
}
