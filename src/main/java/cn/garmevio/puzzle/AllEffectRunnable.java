/*
 * Background job that applies one effect to every picture of the panel except skipIndex and
 * reports through its AllEffectHandler. The handler is built in the constructor, so the job must
 * be created on a thread with a looper, and results arrive on that thread.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

class AllEffectRunnable implements Runnable
{
   final PuzzleEditView2 panel;
   private Handler handler;

   /**
    * Below 0 means no effect: no per-picture messages are sent, only the final message 3.
    */
   int effectIndex = -1;

   private int skipIndex = -1;
   int option = 0;

   public AllEffectRunnable(PuzzleEditView2 panel, int effectIndex, int skipIndex, int option)
   {
      this.panel = panel;
      handler = new AllEffectHandler(this);
      this.effectIndex = effectIndex;
      this.skipIndex = skipIndex;
      this.option = option;
   }

   public void cancel()
   {
      if(handler != null)
      {
         // Drops the per-picture and completion messages already queued at the time of the call.
         handler.removeMessages(2);
         handler.removeMessages(3);
      }
   }

   @Override
   public void run()
   {
      for(int i = 0; i < panel.picCount; i++)
      {
         if(skipIndex != i)
         {
            Bitmap bitmap = panel.puzzleView.getItemBitmap(i);
            Bitmap src = null;
            if(bitmap != null && !bitmap.isRecycled())
            {
               // A mutable RGB_565 copy is processed so the bitmap shown in the view is left as
               // is; a null or recycled picture leaves src and result null.
               src = bitmap.copy(Bitmap.Config.RGB_565, true);
            }
            Bitmap result = null;
            if(src != null && effectIndex >= 0 && effectIndex < EffectUtils.effectItems.size())
            {
               result = EffectUtils.applyEffectAt(panel.getContext(), src, effectIndex);
            }

            // For effectIndex 0 or more a message is sent even with a null result, for example for
            // a recycled picture or an index past effectItems.
            if(effectIndex >= 0)
            {
               handler.obtainMessage(2, i, 0, result).sendToTarget();
            }
         }
      }
      // Sent once the loop ends, whatever the effect index, so the handler can close the job.
      handler.obtainMessage(3).sendToTarget();
   }

}
