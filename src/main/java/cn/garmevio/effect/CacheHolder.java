/*
 * Groups a bitmap, its points and a free tag object with the PuzzleView they belong to.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;

class CacheHolder {
   Bitmap bitmap;
   PointF[] points;
   Object tag;
   final PuzzleView view;

   CacheHolder(PuzzleView view) {
      this.view = view;
   }
}
