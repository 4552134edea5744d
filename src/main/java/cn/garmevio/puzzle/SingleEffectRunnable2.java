/*
 * Applies one effect to a bitmap copy in the background and posts the result to
 * SingleEffectHandler2 as message 1. The cancelled and running flags, guarded by this object's
 * lock, decide who recycles the copy. A cancel while the effect is not running recycles it at
 * once; a cancel during the effect leaves it to run, which recycles it when the effect returns.
 * The handler is built in the constructor, so the job must be created on a looper thread.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

class SingleEffectRunnable2 implements Runnable
{
   private Bitmap bitmap;
   private int effectIndex;
   /**
    * Travels as arg2; ThumbClickListener passes the selected picture index.
    */
   private int option;

   final PuzzleEditView2 panel;
   private Handler handler;
   private boolean cancelled = false;
   private boolean running = false;

   public SingleEffectRunnable2(PuzzleEditView2 panel, Bitmap bitmap, int effectIndex, int option)
   {
      this.panel = panel;
      handler = new SingleEffectHandler2(this);
      this.bitmap = bitmap;
      this.effectIndex = effectIndex;
      this.option = option;
   }

   /**
    * Drops the pending result and recycles the working copy; while the effect runs, the run
    * recycles it at its end and posts nothing.
    */
   public synchronized void cancel()
   {
      cancelled = true;
      if(handler != null)
         handler.removeMessages(1);
      if(!running && bitmap != null && !bitmap.isRecycled())
      {
         bitmap.recycle();
         bitmap = null;
      }
   }

   @Override
   public void run()
   {
      synchronized(this)
      {
         // A cancel before start means nothing is done, and cancel has already recycled the copy.
         if(cancelled)
            return;
         running = true;
      }
      Bitmap result = null;
      if(bitmap != null && effectIndex >= 0)
      {
         // Runs outside the lock, so a concurrent cancel only sets cancelled and removes queued
         // messages.
         result = EffectUtils.applyEffectAt(panel.getContext(), bitmap, effectIndex);
      }
      synchronized(this)
      {
         running = false;
         if(cancelled)
         {
            if(bitmap != null && !bitmap.isRecycled())
            {
               bitmap.recycle();
               bitmap = null;
            }
            return;
         }
         // Posted inside the lock, so a cancel either removes the queued message or has already
         // been seen by the check above.
         if(effectIndex >= 0)
         {
            handler.obtainMessage(1, effectIndex, option, result).sendToTarget();
         }
      }
   }
}
