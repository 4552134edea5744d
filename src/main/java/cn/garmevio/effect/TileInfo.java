/*
 * Per-tile state record whose defaults are no bounds, disabled, scale 1, selectedIndex -1, zero
 * padding and rotation, and threshold 0.1.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

public class TileInfo {
   Bitmap bitmap;
   Rect bounds = null;
   boolean enabled = false;
   int index;
   float scale = 1.0F;
   int selectedIndex = -1;
   FontItem source;
   Bitmap thumbnail;
   PointF[] points;
   int paddingX = 0;
   int paddingY = 0;
   int rotation = 0;
   float threshold = 0.1F;
}
