/*
 * Handles the UI side of ThumbnailTask3. Each what-2 message puts a processed bitmap into image
 * arg1, with the task's index as the effect and callbackArg as the alpha. The single what-3
 * message ends the batch: it hides both loading animations and dims the apply-to-all button. It
 * marks the pending item as original when its text is ORIGINAL, clears the owner's runnable and
 * thread, and lets touches reach the template again.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.phpshop.universal.postermaster.R;

class ThumbnailHandler2 extends Handler {
   final ThumbnailTask3 owner;

   ThumbnailHandler2(ThumbnailTask3 owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      // one image has been processed
      case 2:
         Bitmap bitmap = (Bitmap)msg.obj;
         int position = msg.arg1;
         if(this.owner.owner.picView != null) {
            this.owner.owner.picView.setItemImage(position, this.owner.index, this.owner.callbackArg, bitmap);
            break;
         }

         // Without a picView the bitmap has no receiver, so it is recycled here.
         if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
         }
         break;
      // all images have been processed
      case 3:
         this.owner.owner.loadingImageView.setVisibility(View.GONE);
         this.owner.owner.loadingImageView.clearAnimation();
         this.owner.owner.alphaLoadingImage.setVisibility(View.GONE);
         this.owner.owner.alphaLoadingImage.clearAnimation();
         Drawable drawable = this.owner.owner.getResources().getDrawable(R.drawable.choose_effect_slider_all_change_button);
         // An alpha of 75 out of 255 draws the button mostly transparent.
         drawable.setAlpha(75);
         this.owner.owner.alphaAllButton.setImageDrawable(drawable);
         this.owner.owner.centerImageView.setImageResource(R.drawable.choose_change_all_effect_button_no);
         if(this.owner.owner.pendingIndex >= 0 && this.owner.owner.pendingIndex < this.owner.owner.styleContainer.getChildCount()) {
            EffectItemView itemView = (EffectItemView)this.owner.owner.styleContainer.getChildAt(this.owner.owner.pendingIndex);
            if(itemView.getViewText().equals("ORIGINAL")) {
               this.owner.owner.isOriginal = true;
               itemView.refreshOriginal();
            }
         }

         this.owner.owner.runnable = null;
         this.owner.owner.thread = null;
         this.owner.owner.picView.setInterceptTouch(false);
         break;
      default:
         break;
      }

   }
}
