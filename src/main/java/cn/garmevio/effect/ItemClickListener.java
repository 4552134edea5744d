/*
 * Callback for a reset and for an item click with its index, template and Rect.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

public interface ItemClickListener {
   void onReset();

   void onItemClick(int index, ItemData template, Rect rect);
}
