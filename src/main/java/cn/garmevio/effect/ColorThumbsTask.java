/*
 * Builds one thumbnail per entry of EffectUtils.effectItems on an AsyncTask worker thread and
 * hands each one to ColorThumbsHandler as a what-10 message. The source is first drawn once into a
 * base thumbnail. Entry 0 gets a plain copy of it, and each later entry gets the effect at its
 * index applied to a fresh copy. Every message holds its own bitmap, so the base thumbnail is
 * recycled after the loop. The handler is built in the constructor, so it delivers on the
 * constructing thread's Looper.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.utils.ScreenUtils;

class ColorThumbsTask extends AsyncTask {
   private boolean busy = false;
   private Handler handler;
   final PuzzleView2 owner;

   ColorThumbsTask(PuzzleView2 owner) {
      this.handler = new ColorThumbsHandler(this);
      this.owner = owner;
   }

   // params: source bitmap, index to check, selection the thumbnails belong to
   protected Void buildColorItems(Object... params) {
      this.busy = true;
      Bitmap source = (Bitmap)params[0];
      int checkedIndex = ((Integer)params[1]).intValue();
      int selection = ((Integer)params[2]).intValue();
      if(source != null) {
         int thumbWidth = ScreenUtils.toPixels(94);
         int thumbHeight = ScreenUtils.toPixels(90);
         int width = source.getWidth();
         int height = source.getHeight();
         float scale;
         // The larger ratio makes the scaled source cover the whole thumbnail. If toPixels gives
         // 188 by 180 and the source is 400 by 300, the ratios are 0.47 and 0.6, so scale is 0.6
         // and the image becomes 240 by 180, overhanging 26 on each side.
         if((float)thumbWidth / width > (float)thumbHeight / height) {
            scale = (float)thumbWidth / width;
         } else {
            scale = (float)thumbHeight / height;
         }

         // center-crop the source into the thumbnail size
         Matrix matrix = new Matrix();
         // The translation centers the unscaled source on the thumbnail, and scaling about the
         // thumbnail's center keeps it centered.
         matrix.postTranslate((thumbWidth - width) / 2.0F, (thumbHeight - height) / 2.0F);
         matrix.postScale(scale, scale, thumbWidth / 2.0F, thumbHeight / 2.0F);
         Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
         Canvas canvas = new Canvas(thumb);
         // Flag value 3 is ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG, added to every draw on this
         // canvas.
         canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setFilterBitmap(true);
         canvas.drawBitmap(source, matrix, paint);

         for(int i = 0; i < EffectUtils.effectItems.size(); ++i) {
            EffectInfo info = (EffectInfo)EffectUtils.effectItems.get(i);
            String colorName = info.name;
            String colorType = info.type;
            Bitmap effected;
            if(i > 0) {
               // applyEffectAt gets its own mutable copy, so the base thumb stays unchanged for
               // later entries.
               effected = EffectUtils.applyEffectAt(this.owner.getContext(), thumb.copy(Bitmap.Config.RGB_565, true), i);
            } else {
               effected = null;
            }

            Bitmap itemBitmap;
            if(effected != null && !effected.isRecycled()) {
               // The effect output is copied and then recycled, so the message carries a bitmap
               // that nothing else references.
               itemBitmap = effected.copy(Bitmap.Config.RGB_565, true);
               if(effected != null && !effected.isRecycled()) {
                  effected.recycle();
               }
            } else {
               itemBitmap = thumb.copy(Bitmap.Config.RGB_565, true);
            }

            boolean checked;
            if(checkedIndex == i) {
               // pendingIndex is written on this worker thread; ScrollToSelectedTask and
               // ThumbnailHandler2 read it on the handler's side.
               this.owner.pendingIndex = checkedIndex;
               checked = true;
            } else {
               checked = false;
            }

            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("colorName", colorName);
            bundle.putString("colorType", colorType);
            bundle.putBoolean("check", checked);
            message.setData(bundle);
            message.what = 10;
            message.arg1 = i;
            // The selection is echoed back so the handler can drop thumbnails built for an older
            // selection.
            message.arg2 = selection;
            message.obj = itemBitmap;
            this.handler.sendMessage(message);
         }

         if(thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
         }
      }

      this.busy = false;
      return null;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return this.buildColorItems(params);
   }

   @Override
   protected void onCancelled() {
      this.handler.removeMessages(10);
      super.onCancelled();
   }
}
