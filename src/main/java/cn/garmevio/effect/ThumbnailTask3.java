/*
 * Applies effect index to a copy of each image in the owner's picView except skipIndex. Each
 * result goes to ThumbnailHandler2 as a what-2 message with the image index, and one what-3
 * message follows when the loop ends. An index of 0 or more that lies outside effectItems still
 * posts null results. A negative index posts only the final message.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.garmevio.effect2.EffectUtils;

class ThumbnailTask3 implements Runnable {
   int callbackArg;
   final PuzzleView2 owner;
   private Handler handler;
   int index;
   private int skipIndex;

   public ThumbnailTask3(PuzzleView2 owner, int index, int skipIndex, int callbackArg) {
      this.owner = owner;
      this.index = -1;
      this.skipIndex = -1;
      this.callbackArg = 0;
      this.handler = new ThumbnailHandler2(this);
      this.index = index;
      this.skipIndex = skipIndex;
      this.callbackArg = callbackArg;
   }

   /**
    * cancel removes queued messages but does not stop a loop that is already running.
    */
   public void cancel() {
      if(this.handler != null) {
         this.handler.removeMessages(2);
         this.handler.removeMessages(3);
      }

   }

   @Override
   public void run() {
      for(int i = 0; i < this.owner.imageCount; ++i) {
         if(this.skipIndex != i) {
            Bitmap source = this.owner.picView.getItemBitmap(i);
            Bitmap copy;
            if(source != null && !source.isRecycled()) {
               copy = source.copy(Bitmap.Config.RGB_565, true);
            } else {
               copy = null;
            }

            Bitmap result;
            if(copy != null && this.index >= 0 && this.index < EffectUtils.effectItems.size()) {
               result = EffectUtils.applyEffectAt(this.owner.getContext(), copy, this.index);
            } else {
               result = null;
            }

            if(this.index >= 0) {
               this.handler.obtainMessage(2, i, 0, result).sendToTarget();
            }
         }
      }

      this.handler.obtainMessage(3).sendToTarget();
   }
}
