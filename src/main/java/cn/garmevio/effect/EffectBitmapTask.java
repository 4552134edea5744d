/*
 * Applies one effect to a source bitmap on a worker thread and posts the result to
 * EffectBitmapHandler as a what-1 message carrying the effect position and the image index. The
 * cancelled and running flags are guarded by the object's lock and decide who recycles the source.
 * Cancel recycles it when no run is in progress; otherwise the run recycles it once the effect
 * finishes.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

class EffectBitmapTask implements Runnable {
   final PuzzleView2 owner;
   private int position;
   private Handler handler;
   private Bitmap source;
   private int subIndex;
   private boolean cancelled = false;
   private boolean running = false;

   public EffectBitmapTask(PuzzleView2 owner, Bitmap source, int position, int subIndex) {
      this.owner = owner;
      this.source = null;
      this.position = -1;
      this.subIndex = -1;
      this.handler = new EffectBitmapHandler(this);
      this.source = source;
      this.position = position;
      this.subIndex = subIndex;
   }

   /**
    * Drops a queued result and recycles the source; while the effect runs, the run recycles it at
    * its end and posts nothing.
    */
   public synchronized void cancel() {
      this.cancelled = true;
      if(this.handler != null) {
         this.handler.removeMessages(1);
      }

      if(!this.running && this.source != null && !this.source.isRecycled()) {
         this.source.recycle();
         this.source = null;
      }

   }

   @Override
   public void run() {
      // Checking cancelled and setting running under one lock means a cancel either stops the run
      // here or leaves the source to the run.
      synchronized(this) {
         if(this.cancelled) {
            return;
         }
         this.running = true;
      }
      Bitmap result;
      // The effect runs outside the lock, so cancel does not wait for it.
      if(this.source != null && this.position >= 0) {
         result = EffectUtils.applyEffectAt(this.owner.getContext(), this.source, this.position);
      } else {
         result = null;
      }

      synchronized(this) {
         this.running = false;
         if(this.cancelled) {
            if(this.source != null && !this.source.isRecycled()) {
               this.source.recycle();
               this.source = null;
            }
            return;
         }
         if(this.position >= 0) {
            this.handler.obtainMessage(1, this.position, this.subIndex, result).sendToTarget();
         }
      }

   }
}
