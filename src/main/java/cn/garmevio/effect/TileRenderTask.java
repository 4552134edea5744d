/*
 * Builds a top-layer bitmap for a PuzzleView off the main thread. The target is filled with a
 * solid colour or tiled with a scaled source bitmap, then passed with the view's overlay layer to
 * BitmapFilters.shapeMatting. The result goes to setTopLayer on the main thread. The task reads
 * and replaces several view fields (overlayBitmap, overlayLayerBitmap, drawFilter, overlayCanvas),
 * so that state is shared between the view and this task.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;

import cn.garmevio.image.BitmapFilters;
import cn.garmevio.utils.BitmapUtils2;

class TileRenderTask extends AsyncTask {
   final PuzzleView view;
   int fillColor = -1;
   boolean keepAspect = false;
   Bitmap sourceBitmap;
   Bitmap targetBitmap;
   int targetHeight;
   int targetWidth;

   TileRenderTask(PuzzleView view) {
      this.view = view;
   }

   protected Bitmap doInBackground(Object ... args) {
      return this.renderTile(args);
   }

   protected void onPostExecute(Object result) {
      this.onRenderDone((Bitmap)result);
   }

   protected Bitmap renderTile(Object ... args) {
      // The arguments must be, in order: an Integer fill colour, a Bitmap source that may be null,
      // an Integer width, an Integer height and a Boolean keepAspect; any other type throws
      // ClassCastException.
      this.fillColor = ((Integer)args[0]).intValue();
      this.sourceBitmap = (Bitmap)args[1];
      this.targetWidth = ((Integer)args[2]).intValue();
      this.targetHeight = ((Integer)args[3]).intValue();
      this.keepAspect = ((Boolean)args[4]).booleanValue();
      float scale;
      Bitmap result;
      // The scaled overlay layer is built once, kept on the view and reused as is by later runs.
      // Without an overlay, or with a zero target size, the task yields null, and onRenderDone
      // still passes that null to setTopLayer.
      if(this.view.overlayLayerBitmap == null) {
         if(this.view.overlayBitmap == null || this.targetWidth == 0 || this.targetHeight == 0) {
            return null;
         }

         if(this.view.overlayBitmap.getWidth() == this.targetWidth && this.view.overlayBitmap.getHeight() == this.targetHeight) {
            this.view.overlayLayerBitmap = this.view.overlayBitmap;
         } else {
            // Once a scaled copy exists, the unscaled overlay is recycled and cleared. When the
            // sizes already match, one object serves as both.
            this.view.overlayLayerBitmap = Bitmap.createScaledBitmap(this.view.overlayBitmap, this.targetWidth, this.targetHeight, true);
            if(this.view.overlayBitmap != null && !this.view.overlayBitmap.isRecycled()) {
               this.view.overlayBitmap.recycle();
               this.view.overlayBitmap = null;
            }
         }
      }

      this.targetBitmap = Bitmap.createBitmap(this.targetWidth, this.targetHeight, Bitmap.Config.ARGB_8888);
      if(this.view.drawFilter == null) {
         this.view.drawFilter = new PaintFlagsDrawFilter(0, 3);
      }

      this.view.overlayCanvas = new Canvas(this.targetBitmap);
      this.view.overlayCanvas.setDrawFilter(this.view.drawFilter);
      // With no source bitmap, the whole target is filled with fillColor.
      if(this.sourceBitmap == null) {
         if(this.fillColor == -1) {
            this.fillColor = -1;
         }

         this.view.overlayCanvas.drawColor(this.fillColor);
      } else {
         // The scale maps the design width to the view's longer side. For a 600x800 view and
         // designWidth 300, 600 * 300 / 800 = 225 and 600 / 225 ≈ 2.67, which equals 800 / 300.
         if(this.view.viewRect.width() < this.view.viewRect.height()) {
            scale = (float)this.view.viewRect.width() / (float)(this.view.viewRect.width() * this.view.designWidth / this.view.viewRect.height());
         } else {
            scale = (float)this.view.viewRect.width() / (float)this.view.designWidth;
         }

         Matrix matrix = new Matrix();
         matrix.setScale(scale, scale);
         Bitmap tile = BitmapUtils2.scaleBitmap(this.sourceBitmap, scale, matrix, Bitmap.Config.ARGB_8888);
         if(tile != null) {
            // number of tiles needed to cover the target, rounded up
            int columns = (this.targetWidth + tile.getWidth() - 1) / tile.getWidth();
            int rows = (this.targetHeight + tile.getHeight() - 1) / tile.getHeight();

            // Tiles are drawn from the origin, left to right and top to bottom. A 1000-wide target
            // with 300-wide tiles gets 1299 / 300 = 4 columns, and the canvas clips the part past
            // 1000.
            for(int row = 0; row < rows; ++row) {
               for(int column = 0; column < columns; ++column) {
                  this.view.overlayCanvas.drawBitmap(tile, (float)(column * tile.getWidth()), (float)(row * tile.getHeight()), (Paint)null);
               }
            }

            // The scaled tile is recycled as soon as drawing finishes, because nothing here keeps
            // it.
            if(tile != null && !tile.isRecycled()) {
               tile.recycle();
            }
         }
      }

      // The filled target is the bitmap returned as the task result after matting.
      BitmapFilters.shapeMatting(this.targetBitmap, this.view.overlayLayerBitmap);
      result = this.targetBitmap;
      return result;
   }

   protected void onRenderDone(Bitmap bitmap) {
      // Runs on the main thread through onPostExecute, and setTopLayer gets keepAspect as it was
      // passed to execute.
      this.view.setTopLayer(bitmap, this.keepAspect);
      super.onPostExecute(bitmap);
   }
}
