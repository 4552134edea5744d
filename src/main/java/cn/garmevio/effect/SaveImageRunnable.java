/*
 * Works as the background half of a save. It computes how far the rendered image must be scaled to
 * fit the view's longer side. It then hands the resulting path, the scale and its pass-through
 * arguments to SaveResultRunnable, which takes over the bitmap.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Renders item index, saves it under /DCIM/Camera and posts the outcome to the main thread. Does
 * nothing when shareCallback is null.
 */
class SaveImageRunnable implements Runnable {
   /**
    * paramE, paramF, paramG, tileInfos, folderName and flag are carried unchanged into
    * SaveResultRunnable.
    */
   private final int paramE;
   private final int paramF;
   private final int paramG;
   final PuzzleView2 parent;
   private final boolean flag;
   private final int index;
   private final PuzzleSaveView item;
   private final TileInfo[] tileInfos;
   private final String folderName;

   SaveImageRunnable(PuzzleView2 parent, int index, PuzzleSaveView item, TileInfo[] tileInfos, int paramE, int paramF, int paramG, String folderName, boolean flag) {
      this.parent = parent;
      this.index = index;
      this.item = item;
      this.tileInfos = tileInfos;
      this.paramE = paramE;
      this.paramF = paramF;
      this.paramG = paramG;
      this.folderName = folderName;
      this.flag = flag;
   }

   public void run() {
      if(this.parent.shareCallback != null) {
         int maxSide;
         // maxSide is the view's longer side; on a tie the height is taken.
         if(this.parent.picView.getViewWidth() > this.parent.picView.getViewHeight()) {
            maxSide = this.parent.picView.getViewWidth();
         } else {
            maxSide = this.parent.picView.getViewHeight();
         }

         Bitmap bitmap = this.parent.picView.renderToBitmap(this.index, true, false);
         float targetSide = (float)maxSide;
         float bitmapSide;
         if(bitmap.getWidth() > bitmap.getHeight()) {
            bitmapSide = (float)bitmap.getWidth();
         } else {
            bitmapSide = (float)bitmap.getHeight();
         }

         // The scale maps the rendered bitmap's longer side to the view's. For example, a 720x1280
         // view and a 2160x3840 bitmap give 1280 / 3840 ≈ 0.333.
         float scale = targetSide / bitmapSide;
         Handler handler = new Handler(Looper.getMainLooper());
         // processImage runs on the thread executing this runnable; the path it returns, possibly
         // null, decides success in SaveResultRunnable.
         String path = this.parent.shareCallback.processImage(bitmap, "/DCIM/Camera");
         // The bitmap passes to SaveResultRunnable, which recycles it on the main thread after
         // use.
         SaveResultRunnable resultRunnable = new SaveResultRunnable(this, path, this.item, scale, this.tileInfos, this.paramE, this.paramF, this.paramG, this.folderName, this.flag, bitmap);
         handler.post(resultRunnable);
      }
   }
}
