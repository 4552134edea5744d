/*
 * Receives what-1 results from EffectBitmapTask and applies the bitmap to image arg2 with effect
 * arg1. The alpha comes from that effect's alpha text. It then clears the owner's runnable and
 * thread.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.model.EffectInfo;

class EffectBitmapHandler extends Handler {
   final EffectBitmapTask owner;

   EffectBitmapHandler(EffectBitmapTask owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      if(msg.what == 1) {
         Bitmap bitmap = (Bitmap)msg.obj;
         int position = msg.arg1;
         int subIndex = msg.arg2;
         String ratioText = ((EffectInfo)EffectUtils.effectItems.get(position)).alpha;
         float ratio = -1.0F;

         try {
            ratio = Float.parseFloat(ratioText.replace(" ", ""));
         } catch (NumberFormatException e) {
            // an unparsable ratio leaves the alpha at 0
         }

         int alpha;
         // Spaces are removed before parsing, so "0. 8" gives 0.8 and alpha 80; a ratio of 0 or
         // below also gives alpha 0.
         if(ratio > 0.0F) {
            alpha = (int)(ratio * 100.0F);
         } else {
            alpha = 0;
         }

         this.owner.owner.picView.setItemImage(subIndex, position, alpha, bitmap);
         this.owner.owner.runnable = null;
         this.owner.owner.thread = null;
      }

   }
}
