/*
 * Finishes a save on the main thread using the path produced by SaveImageRunnable. A non-null path
 * reports success and opens the puzzle page with the parent's current data; a null path reports
 * failure. Either way, the optional item is sent back first and the rendered bitmap is recycled at
 * the end.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;

import cn.garmevio.jane.MainActivity;

class SaveResultRunnable implements Runnable {
   private final TileInfo[] tileInfos;
   private final int paramF;
   private final int paramG;
   private final int paramH;
   private final PuzzleSaveView item;
   private final String name;
   private final boolean flag;
   private final Bitmap bitmap;
   private final String path;
   private final float scale;
   final SaveImageRunnable task;

   SaveResultRunnable(SaveImageRunnable task, String path, PuzzleSaveView item, float scale, TileInfo[] tileInfos, int paramF, int paramG, int paramH, String name, boolean flag, Bitmap bitmap) {
      this.task = task;
      this.path = path;
      this.item = item;
      this.scale = scale;
      this.tileInfos = tileInfos;
      this.paramF = paramF;
      this.paramG = paramG;
      this.paramH = paramH;
      this.name = name;
      this.flag = flag;
      this.bitmap = bitmap;
   }

   public void run() {
      // Relies on parent.shareCallback still being non-null when this runs, as it was when the
      // save started.
      if(this.path != null) {
         if(this.item != null) {
            this.item.goBack();
         }

         this.task.parent.shareCallback.onFinished(true);
         // The template is read again before it is passed to the page.
         this.task.parent.template = this.task.parent.picView.getTemplate();
         // The page receives the saved file's path and the scale, not the bitmap, and
         // MainActivity.instance must be set.
         MainActivity.instance.showPuzzlePage(this.path, this.scale, this.task.parent.infos, this.tileInfos, this.task.parent.templateInfo, this.task.parent.template, this.paramF, this.paramG, this.paramH, this.name, this.flag);
      } else {
         if(this.item != null) {
            this.item.goBack();
         }

         this.task.parent.shareCallback.onFinished(false);
      }

      // Runs in both branches, after the bitmap's last use in this method.
      if(this.bitmap != null && !this.bitmap.isRecycled()) {
         this.bitmap.recycle();
      }

   }
}
