/*
 * Receives an item's index, its ItemData and its rectangle through onItemRect.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

public interface RectCallback {
   void onItemRect(int index, ItemData data, Rect rect);
}
